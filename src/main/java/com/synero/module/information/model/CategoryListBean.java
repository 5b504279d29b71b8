package com.synero.module.information.model;

import com.synero.module.framework.bean.DataResult;

import java.util.List;

/**
 * 频道列表 {"title":..,"items":[..]}. It is also the envelope it comes in
 * ({"code":0,"data":{"title","items"}}), so InformationApi.getCategoryData, declared as
 * Observable&lt;CategoryListBean&gt;, reaches BaseObserver as a DataResult like the other calls.
 */
public class CategoryListBean extends DataResult<CategoryListBean> {
    private String title;
    private List<CategoryBean> items;

    public String getTitle() {
        return title;
    }

    public List<CategoryBean> getItems() {
        return items;
    }
}
