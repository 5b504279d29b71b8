package com.synero.module.dianbo.bean;

/**
 * Detail of one VOD category (api/vod/categories/{id}). is_fav "1" means a favourite, tpe is an
 * integer string (1 video, else audio), like_num is text shown as it is.
 */
public class LiveDetailBean {

    private String link;
    private String title;
    private String is_fav;
    private String like_num;
    private String description;
    private String tpe;

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getIs_fav() {
        return is_fav;
    }

    public String getLike_num() {
        return like_num;
    }

    public String getDescription() {
        return description;
    }

    public String getTpe() {
        return tpe;
    }
}
