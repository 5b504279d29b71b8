/*
 * Post entry for topic and home lists, adding likes_ct, comments_ct and a comments list to the
 * list row. It overrides the three inherited getters to return these fields, so code written
 * against ShaiBarListItemBean reads these values, and the setters let counts change in place
 * before a refresh.
 */
package com.synero.module.shaibar.bean;

import java.util.List;

/**
 * 话题页、晒吧首页列表中的帖子。计数用 likes_ct / comments_ct，最新评论在 comments，
 * 列表行读到的点赞数、评论数和评论预览都取自这三项，所以广播更新它们后刷新即可看到
 */
public class ShaiBarThreadsDetailBean extends ShaiBarListItemBean {
    private String likes_ct;
    private String comments_ct;
    private List<ShaiBarPostsDataBean> comments;

    public String getLikes_ct() {
        return likes_ct;
    }

    /**
     * Updating this changes what getLike_ct returns, with no need to touch the parent's field.
     */
    public void setLikes_ct(String likes_ct) {
        this.likes_ct = likes_ct;
    }

    public String getComments_ct() {
        return comments_ct;
    }

    public void setComments_ct(String comments_ct) {
        this.comments_ct = comments_ct;
    }

    public List<ShaiBarPostsDataBean> getComments() {
        return comments;
    }

    /**
     * Returns likes_ct, ignoring the inherited like_ct field; for example a parsed like_ct of "3"
     * with likes_ct "5" reads as "5".
     */
    @Override
    public String getLike_ct() {
        return likes_ct;
    }

    @Override
    public String getReplies() {
        return comments_ct;
    }

    /**
     * The preview comments come from comments, so posts_data from the parent is never used for
     * this type.
     */
    @Override
    public List<ShaiBarPostsDataBean> getPosts_data() {
        return comments;
    }
}
