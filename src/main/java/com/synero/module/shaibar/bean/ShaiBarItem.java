/*
 * Wraps the data one post row needs: a list entry or a detail entry, plus a flag for the user's
 * own posts.
 */
package com.synero.module.shaibar.bean;

/**
 * 晒吧行视图的数据：列表行用 shaiBarListItemBean，详情页的主帖和评论用 shaiBarDetailListItemBean。
 * isFromPerson 为 "1" 时是"我的帖子"，行内不显示评论预览，也不能点开
 */
public class ShaiBarItem {
    /**
     * ShaiBarMeFragment sets this to "1"; the main list adapter leaves it null.
     */
    public String isFromPerson;
    public ShaiBarListItemBean shaiBarListItemBean;
    public ShaiBarDetailListItemBean shaiBarDetailListItemBean;
}
