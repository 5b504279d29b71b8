/*
 * Holds one post picture: full image address, thumbnail address and the full image's width and
 * height.
 */
package com.synero.module.shaibar.bean;

/**
 * 帖子图片：原图 image、缩略图 image_thumb 及原图宽高(px)
 */
public class ImagesBean {
    private String image;
    /**
     * Has a getter but no setter, so it is only filled by whatever populates the object from the
     * response.
     */
    private String image_thumb;
    private int width;
    private int height;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
