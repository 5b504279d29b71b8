/*
 * Share text settings from the config reply, all plain strings read through getters;
 * app_name_weibo is a separate name used for the Weibo share target.
 */
package com.synero.module.framework.config.bean;

/**
 * config 中的 share：分享用的应用名称、标题、微博名称、描述和下载地址
 */
public class ConfigShareBean {
    private String app_name;
    private String app_title;
    private String app_name_weibo;
    private String app_desc;
    private String app_download_url;

    public String getApp_name() {
        return app_name;
    }

    public String getApp_title() {
        return app_title;
    }

    public String getApp_name_weibo() {
        return app_name_weibo;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public String getApp_download_url() {
        return app_download_url;
    }
}
