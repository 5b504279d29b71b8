package com.synero.module.information.model;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a news list. An entry with a non-empty card_fixed is a card, and its card_* fields
 * and items describe it.
 */
public class NewsInfoBean implements Serializable {
    public String id;
    public String title;
    public String dispatch;
    public String[] images;
    public String source;
    public String created_at;

    public String card_fixed;
    public String card_title;
    public String card_sub_style;
    public String card_sub_type;
    public String card_tag;
    public String card_url;
    public String card_type;
    public List<CardInfoBean> items;
}
