package com.synero.module.live.bean;

import java.io.Serializable;

/**
 * One episode of a boutique column: id and pid go into the VOD detail route.
 */
public class DianBoVideoBean implements Serializable {

    private String id;
    private String pid;
    private String name;
    private String image_url;
    private String play_at;
    private String description;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getPlay_at() {
        return play_at;
    }

    public String getDescription() {
        return description;
    }
}
