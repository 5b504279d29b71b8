/*
 * Serializable holder for one channel, so the whole object can travel in an Intent or Bundle
 * extra. The getters return the fields exactly as they were filled. The setters let a caller
 * overwrite the name, type, playback and bottom image values, and select is a local flag that only
 * setSelect changes.
 */
package com.synero.module.live.bean;

import java.io.Serializable;

/**
 * One channel of the channel list ({Live}api/v4/telecasts/channels). Every value is a string as the
 * server sends it; select is only the list's highlight and is not part of the reply.
 */
public class ChannelBean implements Serializable {

    /**
     * id and channel_id are separate fields, and neither has a setter, so both keep the values the
     * object was filled with.
     */
    private String id;
    private String channel_id;
    private String name;
    private String type;
    private String play_type;
    private String play_url;
    private String icon_url;
    private String bottom_image;
    /**
     * current_program has only a getter, unlike name or play_url, so callers can read it but not
     * replace it.
     */
    private String current_program;
    /**
     * Starts as false through the Java default, so a freshly filled channel is not highlighted
     * until setSelect(true) is called.
     */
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

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlay_type() {
        return play_type;
    }

    public void setPlay_type(String play_type) {
        this.play_type = play_type;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getBottom_image() {
        return bottom_image;
    }

    public void setBottom_image(String bottom_image) {
        this.bottom_image = bottom_image;
    }

    public String getCurrent_program() {
        return current_program;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
