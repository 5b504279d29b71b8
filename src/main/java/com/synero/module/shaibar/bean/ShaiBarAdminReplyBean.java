/*
 * Holds an administrator's reply text and its reply time for a post.
 */
package com.synero.module.shaibar.bean;

/**
 * 管理员对帖子的处理回复
 */
public class ShaiBarAdminReplyBean {
    private String content;
    private String reply_at;

    public String getContent() {
        return content;
    }

    public String getReply_at() {
        return reply_at;
    }
}
