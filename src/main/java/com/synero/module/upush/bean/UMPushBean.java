package com.synero.module.upush.bean;

/**
 * 一条推送：标题、正文和点击后的跳转地址（http 或 native:// 路由）
 */
public class UMPushBean {
    public String title;
    public String description;
    public String url;
}
