/*
 * Holds a channel's node id, its play URL and its list of item beans, with public fields and plain
 * accessors; getItems returns the stored list itself, so changes made through it reach this bean.
 */
package com.synero.module.media.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 频道
 */
public class MediaPageChannelBean implements Serializable {

    public String node_id;
    public String play_url;
    public ArrayList<MediaPageChannelItemBean> items;

    public String getNode_id() {
        return node_id;
    }

    public void setNode_id(String node_id) {
        this.node_id = node_id;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public ArrayList<MediaPageChannelItemBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<MediaPageChannelItemBean> items) {
        this.items = items;
    }
}
