/*
 * One list entry made of a display type and the post shown for it.
 */
package com.synero.module.shaibar.bean;

/**
 * 晒吧列表的一项。show_type 5 是一条帖子(baoliaoItem)
 */
public class ShaiBarHomeTypeBean {
    /**
     * Public so the adapter reads it directly as the RecyclerView view type.
     */
    public int show_type;
    /**
     * The post shown when show_type is 5.
     */
    private ShaiBarThreadsDetailBean baoliaoItem;

    public ShaiBarThreadsDetailBean getBaoliaoItem() {
        return baoliaoItem;
    }

    public void setBaoliaoItem(ShaiBarThreadsDetailBean baoliaoItem) {
        this.baoliaoItem = baoliaoItem;
    }
}
