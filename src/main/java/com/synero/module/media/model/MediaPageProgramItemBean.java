/*
 * Carries one program entry as text fields only, so times, ids and flags are neither parsed nor
 * checked here; the review view holders read short_beg_at, program_name, play_now and play_select
 * to lay out a row.
 */
package com.synero.module.media.model;

import java.io.Serializable;

/**
 * 单个节目单信息
 */
public class MediaPageProgramItemBean implements Serializable {

    /**
     * channel_id : 11
     * beg_at : 07:00~08:00
     * short_beg_at : 07:00
     * end_at : 09:00
     * play_now : 0
     * play_select : 0
     * node_id : 169
     */

    public String channel_id;
    public String program_name;
    public String beg_at;
    public String short_beg_at;
    public String end_at;

    public String play_url;
    /**
     * Compared as text by both view holders: "0" gives the replay style, "1" the live style, and
     * any other value, null included, the greyed style.
     */
    public String play_now;
    public String node_id;

    /**
     * Only ReviewProgramViewHolder reads this; a value of "1" there overrides the play_now styling
     * with the live look, while the radio holder ignores it.
     */
    public String play_select;


    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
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

    public String getShort_beg_at() {
        return short_beg_at;
    }

    public void setShort_beg_at(String short_beg_at) {
        this.short_beg_at = short_beg_at;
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

    public String getPlay_now() {
        return play_now;
    }

    public void setPlay_now(String play_now) {
        this.play_now = play_now;
    }

    public String getNode_id() {
        return node_id;
    }

    public void setNode_id(String node_id) {
        this.node_id = node_id;
    }

    public String getPlay_select() {
        return play_select;
    }

    public void setPlay_select(String play_select) {
        this.play_select = play_select;
    }

}
