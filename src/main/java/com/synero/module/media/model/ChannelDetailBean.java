package com.synero.module.media.model;

import java.io.Serializable;

/**
 * One channel of the media home (api/v4/telecasts/channels, the same reply as live's ChannelBean);
 * select marks the channel in the player and is not part of the reply.
 */
public class ChannelDetailBean implements Serializable {

    private String id;
    private String channel_id;
    private String name;
    private String type;
    private String play_type;
    private String play_url;
    private String icon_url;
    private String bottom_image;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPlay_type() {
        return play_type;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getBottom_image() {
        return bottom_image;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
