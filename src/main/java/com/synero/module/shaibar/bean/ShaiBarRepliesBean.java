/*
 * Holds one of the user's replies: the post text, the replier's name and avatar, the time, the
 * reply text and the comment it answers.
 */
package com.synero.module.shaibar.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 我的回复：回复所在帖子的内容、回复人、回复内容，以及被回复的那条评论(comment_content)
 */
public class ShaiBarRepliesBean {
    private String thread_content;
    /**
     * Gson fills this field from the nick_name key; the getter keeps the field's spelling.
     */
    @SerializedName("nick_name")
    private String nack_name;
    private String avatar;
    private String created_at;
    private String content;
    private String comment_content;

    public String getThread_content() {
        return thread_content;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getContent() {
        return content;
    }

    public String getComment_content() {
        return comment_content;
    }
}
