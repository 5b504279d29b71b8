/*
 * Holds one topic choice with its id and title.
 */
package com.synero.module.shaibar.bean;

/**
 * 发帖时可选的话题
 */
public class ShaiBarTopicItemBean {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
