/*
 * List wrapper in which either key fills list through Gson's alternate name; when both keys
 * appear, the later one in the JSON wins.
 */
package com.synero.module.framework.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 列表 {"list":[...]}；同一接口(v4/ads)也以 "items" 返回，两者都读。
 */
public class ListData<T> {
    @SerializedName(value = "list", alternate = {"items"})
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
