/*
 * Holds one row of a post list: author, time, text, counts, flags, media lists and preview
 * comments. Flags and counts are strings, and a subclass overrides three of the getters, so
 * callers should always read through the getters.
 */
package com.synero.module.shaibar.bean;

import java.util.List;

/**
 * 帖子列表的一行。type："1" 图文，"2" 视频，"3" 音频；视频和音频的地址都在 videos 里，
 * images 是图片地址（视频帖第一张为封面），image_data 是带宽高和缩略图的同一组图片
 */
public class ShaiBarListItemBean {
    private String id;
    private String nickname;
    private String avatar;
    private String released_at;
    private String content;
    /**
     * ShaiBarThreadsDetailBean overrides getReplies to return comments_ct, so this field is
     * bypassed for that type.
     */
    private String replies;
    /**
     * Also overridden there: getLike_ct returns likes_ct instead.
     */
    private String like_ct;
    private String share_link;
    private String type;
    private String media_len;
    /**
     * Flags are strings, so callers compare text rather than test a boolean.
     */
    private String is_liked;
    private String is_top;
    private String topic_tags;
    private List<ImagesBean> image_data;
    private List<String> images;
    private List<String> videos;
    /**
     * Overridden too, by getPosts_data returning the subclass's comments list.
     */
    private List<ShaiBarPostsDataBean> posts_data;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getReleased_at() {
        return released_at;
    }

    public String getContent() {
        return content;
    }

    public String getReplies() {
        return replies;
    }

    public String getLike_ct() {
        return like_ct;
    }

    public String getShare_link() {
        return share_link;
    }

    public String getType() {
        return type;
    }

    public String getMedia_len() {
        return media_len;
    }

    public String getIs_liked() {
        return is_liked;
    }

    public String getIs_top() {
        return is_top;
    }

    public String getTopic_tags() {
        return topic_tags;
    }

    public List<ImagesBean> getImage_data() {
        return image_data;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getVideos() {
        return videos;
    }

    public List<ShaiBarPostsDataBean> getPosts_data() {
        return posts_data;
    }
}
