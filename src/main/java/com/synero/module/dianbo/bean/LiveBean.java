package com.synero.module.dianbo.bean;

/**
 * One VOD category of the category list (api/vod/categories); id opens its detail page.
 */
public class LiveBean {

    private String id;
    private String title;
    private String cover;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
