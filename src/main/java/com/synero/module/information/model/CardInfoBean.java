/*
 * Serializable data for one item of a card: title, dispatch link, images, a tag with its color,
 * two footer texts and a show type.
 */
package com.synero.module.information.model;

import java.io.Serializable;

/**
 * 卡片中的一项
 */
public class CardInfoBean implements Serializable {
    public String title;
    public String dispatch;
    public String[] images;
    public String tag;
    public String tag_color;
    public String foot_left;
    public String foot_right;
    /**
     * Public like the other fields; its setter is the only accessor here.
     */
    public String show_type;

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }
}
