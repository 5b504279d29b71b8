/*
 * Serializable card data: title, two style and type strings, tag, url, type and the list of card
 * items, with getters and setters and no other logic. The fields match NewsInfoBean's card_title,
 * card_sub_style, card_sub_type, card_tag, card_url, card_type and items, without the card_
 * prefix.
 */
package com.synero.module.information.model;

import java.io.Serializable;
import java.util.List;

/**
 * 卡片，由新闻流中 card_fixed 不为空的一项组成
 */
public class CardBean implements Serializable {
    private String title;
    private String sub_style;
    private String sub_type;
    private String tag;
    private String url;
    private String type;
    /**
     * May be null; setItems stores the list it is given and getItems returns that same reference,
     * so changes to it show through both.
     */
    private List<CardInfoBean> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_style() {
        return sub_style;
    }

    public void setSub_style(String sub_style) {
        this.sub_style = sub_style;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<CardInfoBean> getItems() {
        return items;
    }

    public void setItems(List<CardInfoBean> items) {
        this.items = items;
    }
}
