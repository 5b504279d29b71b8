/*
 * Pairs a post's main entry with its list of comment entries, both using the same item type.
 */
package com.synero.module.shaibar.bean;

import java.util.List;

/**
 * 帖子详情：主帖和它的评论（每条评论带楼中回复）
 */
public class ShaiBarDetailBean {
    private ShaiBarDetailListItemBean thread;
    private List<ShaiBarDetailListItemBean> comments;

    public ShaiBarDetailListItemBean getThread() {
        return thread;
    }

    public List<ShaiBarDetailListItemBean> getComments() {
        return comments;
    }
}
