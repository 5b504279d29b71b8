package com.synero.module.media.model;

import java.io.Serializable;
import java.util.List;

/**
 * 频道列表: the channels of one type, under "items".
 */
public class ChannelGroupBean implements Serializable {

    private List<ChannelDetailBean> items;

    public List<ChannelDetailBean> getItems() {
        return items;
    }
}
