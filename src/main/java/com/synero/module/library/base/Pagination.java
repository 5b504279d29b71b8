/*
 * Holds the paging state for a list screen. reset and pageAdd move page, end() marks the last
 * page, and the final list is changed only through add, addAll and clear, so an adapter that holds
 * it sees the new contents after a notify.
 */
package com.synero.module.library.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 分页状态：list 是列表数据本身（适配器直接持有，不会被替换），page 从 1 开始，end 表示已到最后一页
 */
public class Pagination<T> {

    public final List<T> list = new ArrayList<>();
    public int page = 1;
    public boolean end = false;

    /**
     * 回到第一页；list 不清空（第一页数据回来时由调用方清空）
     */
    public void reset() {
        page = 1;
        end = false;
    }

    public void end() {
        end = true;
    }

    public void pageAdd() {
        page++;
    }

    public void add(T item) {
        list.add(item);
    }

    public void addAll(Collection<? extends T> items) {
        list.addAll(items);
    }

    public void clear() {
        list.clear();
    }
}
