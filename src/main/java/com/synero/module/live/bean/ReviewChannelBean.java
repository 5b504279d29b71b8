/*
 * Holds one programme entry listed in ReviewData. Every value is kept as a String except the
 * boolean selection flag, and each field has a plain getter and setter.
 */
package com.synero.module.live.bean;

import java.io.Serializable;

public class ReviewChannelBean implements Serializable {

    /**
     * Ids, including channel_id and client_id, are strings, so leading zeros or non-numeric values
     * pass through unchanged.
     */
    private String id;
    private String channel_id;
    private String client_id;
    private String program_name;
    /**
     * Start and end times stay unparsed strings, so any time comparison or formatting is left to
     * callers.
     */
    private String beg_at;
    private String end_at;
    /**
     * play_url is returned exactly as stored, with no check that it is a usable address.
     */
    private String play_url;
    private String display;
    private String ds_channel_id;
    private String ds_id;
    private String deleted;
    private String updated_at;
    private String created_at;
    /**
     * play_now is a String as well, so code checking it must compare text rather than a boolean.
     */
    private String play_now;
    /**
     * Defaults to false and changes only through setSelect.
     */
    private boolean isSelect;
    private String share_link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getProgram_name() {
        return program_name;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }

    public String getBeg_at() {
        return beg_at;
    }

    public void setBeg_at(String beg_at) {
        this.beg_at = beg_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getDs_channel_id() {
        return ds_channel_id;
    }

    public void setDs_channel_id(String ds_channel_id) {
        this.ds_channel_id = ds_channel_id;
    }

    public String getDs_id() {
        return ds_id;
    }

    public void setDs_id(String ds_id) {
        this.ds_id = ds_id;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getPlay_now() {
        return play_now;
    }

    public void setPlay_now(String play_now) {
        this.play_now = play_now;
    }

    /**
     * Under JavaBean naming these two accessors form a property called select, while the field
     * itself is named isSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }
}
