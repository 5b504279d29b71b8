/*
 * Serializable data for one comment row, which IFCommentMyViewHolder shows; dispatch is the only
 * field with a getter.
 */
package com.synero.module.information.model;

import java.io.Serializable;

/**
 * 评论（发出的或收到的）
 */
public class CommentMyBean implements Serializable {
    public String id;
    public String nickname;
    public String avatar;
    public String content;
    public String news_title;
    public String created_at;
    public String dispatch;

    public String getDispatch() {
        return dispatch;
    }
}
