package com.synero.module.information.model;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻频道（栏目）。Passed between screens as a Serializable extra and saved as JSON in
 * preferences; two beans are the same channel when their ids are equal.
 */
public class CategoryBean implements Serializable {
    public String id;
    public String title;
    public String icon;
    public String tj;//"1" 推荐频道
    public String is_subscribe;//"1" 已订阅
    public String is_district = "0";//"1" 区县频道
    public List<CategoryBean> district_child;//区县列表
    public String open_type;//0 列表, 1 网页, 2 AR, 99 推荐流
    public String third_url;
    public String can_reply;
    public String ad_pos;
    public String ad_pos2;
    public String ad_pos3;
    public String ad_pos4;
    public String ad_pos5;
    public String ad_pos6;
    public String ad_pos7;
    public String ad_pos8;

    public CategoryBean() {
    }

    public CategoryBean(String id, String title, String tj, String open_type, String is_district) {
        this.id = id;
        this.title = title;
        this.tj = tj;
        this.open_type = open_type;
        this.is_district = is_district;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CategoryBean)) return false;
        String otherId = ((CategoryBean) o).id;
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
