/*
 * Holds one circle with its id, name and a selection flag.
 */
package com.synero.module.shaibar.bean;

/**
 * 晒吧圈子(分类)。tag_cirlce 只在发帖页使用："1" 当前选中，"0" 未选中
 */
public class ShaiBarCircleItemBean {
    private String id;
    private String name;
    /**
     * The only field with a setter, so the posting page can flip the selection flag while id and
     * name stay as received.
     */
    private String tag_cirlce;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTag_cirlce() {
        return tag_cirlce;
    }

    public void setTag_cirlce(String tag_cirlce) {
        this.tag_cirlce = tag_cirlce;
    }
}
