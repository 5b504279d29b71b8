/*
 * Holds one entry of the post detail page, either the main post or a comment. Every count is kept
 * as a string, pictures come in two ImagesBean lists, video addresses are plain strings, and
 * nested replies sit in others.
 */
package com.synero.module.shaibar.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 帖子详情页的一层：主帖（thread_id 即帖子 id），或一条评论（id 为评论 id，others 为楼中回复）
 */
public class ShaiBarDetailListItemBean {
    private String id;
    /**
     * For the main post this is the post id, while id identifies the entry itself.
     */
    private String thread_id;
    private String author;
    private String avatar;
    private String nickname;
    private String title;
    private String content;
    private String created_at;
    private String released_at;
    /**
     * Reply, like and view counts are strings; callers parse them before doing any arithmetic.
     */
    private String replies;
    private String like_ct;
    private String views;
    private String topic_tags;
    private String type;
    private String media_len;
    /**
     * Both picture lists have the same element type, so each carries its own thumbnail and size
     * data.
     */
    private List<ImagesBean> image_data;
    private List<ImagesBean> images;
    private List<String> video;
    /**
     * Nested replies under a comment, each one a ShaiBarPostsDataBean.
     */
    private List<ShaiBarPostsDataBean> others;
    /**
     * Gson fills this field from the admin_reply key, whatever the Java field is called.
     */
    @SerializedName("admin_reply")
    private ShaiBarAdminReplyBean shaiBarAdminReplyBean;

    public String getId() {
        return id;
    }

    public String getThread_id() {
        return thread_id;
    }

    public String getAuthor() {
        return author;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getReleased_at() {
        return released_at;
    }

    public String getReplies() {
        return replies;
    }

    public String getLike_ct() {
        return like_ct;
    }

    public String getViews() {
        return views;
    }

    public String getTopic_tags() {
        return topic_tags;
    }

    public String getType() {
        return type;
    }

    public String getMedia_len() {
        return media_len;
    }

    public List<ImagesBean> getImage_data() {
        return image_data;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public List<String> getVideo() {
        return video;
    }

    public List<ShaiBarPostsDataBean> getOthers() {
        return others;
    }

    public ShaiBarAdminReplyBean getShaiBarAdminReplyBean() {
        return shaiBarAdminReplyBean;
    }
}
