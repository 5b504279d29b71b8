/*
 * Paged list wrapper: items holds the current page, and Meta holds current_page and page_count.
 * The fields are public and named exactly as the JSON keys.
 */
package com.synero.module.framework.bean;

import java.util.List;

/**
 * 分页列表 {"items":[...],"_meta":{"current_page":1,"page_count":3}}
 */
public class MetaData<T> {
    public List<T> items;
    public Meta _meta;

    public List<T> getItems() {
        return items;
    }

    public Meta get_meta() {
        return _meta;
    }

    public static class Meta {
        public int current_page;
        public int page_count;
    }
}
