/*
 * Plain holder for one trending search word and its position.
 */
package com.synero.module.information.model;

/**
 * 热搜词，pos 从0开始
 */
public class HotWordBean {
    public int pos;
    public String title;
}
