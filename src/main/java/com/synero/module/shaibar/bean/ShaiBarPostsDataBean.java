/*
 * Holds one comment or nested reply: its id, author, the author replied to and the text.
 */
package com.synero.module.shaibar.bean;

import java.io.Serializable;

/**
 * 一条评论或楼中回复：author 回复 to_author（to_author 为空表示直接评论）
 */
public class ShaiBarPostsDataBean implements Serializable {
    private String id;
    private String author;
    private String to_author;
    private String content;

    public String getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getTo_author() {
        return to_author;
    }

    public String getContent() {
        return content;
    }
}
