/*
 * Single-field holder for the area image archive URL from config.
 */
package com.synero.module.framework.config.bean;

/**
 * config 中的 area：区域背景图压缩包的下载地址
 */
public class ConfigAreaBean {
    private String image_download_url;

    public String getImage_download_url() {
        return image_download_url;
    }
}
