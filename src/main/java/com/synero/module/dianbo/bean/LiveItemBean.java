/*
 * Holds one program or clip entry, with a get/set pair for each field. The fields carry the
 * reply's key names, such as play_url and released_at, so renaming one changes which key it is
 * read from.
 */
package com.synero.module.dianbo.bean;

/**
 * One program or clip of a VOD category (api/vod/videos, api/vod/clips); check marks the one
 * playing and is not part of the reply.
 */
public class LiveItemBean {

    private String id;
    private String title;
    private String play_url;
    private String player_bg;
    private String released_at;
    private String media_type;
    /**
     * Local-only flag that starts false; the list owner must set it on the playing item and clear
     * it on the others for the blue highlight to move.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getPlayer_bg() {
        return player_bg;
    }

    public void setPlayer_bg(String player_bg) {
        this.player_bg = player_bg;
    }

    public String getReleased_at() {
        return released_at;
    }

    public void setReleased_at(String released_at) {
        this.released_at = released_at;
    }

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
