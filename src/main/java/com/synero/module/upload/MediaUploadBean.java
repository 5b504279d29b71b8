/*
 * Exposes only getters over three fields; the width and height getters matter only for image
 * uploads.
 */
package com.synero.module.upload;

/**
 * 上传结果：文件地址，图片另有宽高(px)
 */
public class MediaUploadBean {
    private String url;
    private int image_width;
    private int image_height;

    public String getUrl() {
        return url;
    }

    public int getImage_width() {
        return image_width;
    }

    public int getImage_height() {
        return image_height;
    }
}
