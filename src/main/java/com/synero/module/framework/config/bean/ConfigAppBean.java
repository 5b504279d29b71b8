/*
 * Holds the app name and download URL from the config reply, read only through getters.
 */
package com.synero.module.framework.config.bean;

/**
 * config 中的 app：应用名称和下载地址
 */
public class ConfigAppBean {
    private String name;
    private String download_url;

    public String getName() {
        return name;
    }

    public String getDownload_url() {
        return download_url;
    }
}
