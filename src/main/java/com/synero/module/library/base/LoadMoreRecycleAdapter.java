/*
 * Extends EfficientRecyclerAdapter with an optional empty-state row. When an empty layout is set
 * and the list has no items, the adapter reports a single item of a reserved view type, inflates
 * the empty layout for it and skips binding. Otherwise each call falls through to getMItemViewType
 * and getMLayoutResId, which subclasses override for several layouts.
 */
package com.synero.module.library.base;

import android.view.View;

import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

/**
 * RecyclerView 适配器（EfficientAdapter）。直接使用传入的 list（不复制），调用方改 list 后 notify 即可。
 * 多种布局时子类覆盖 getMItemViewType / getMLayoutResId / getViewHolderClass。
 * setEmptyView 后，列表为空时显示该空布局。
 */
public class LoadMoreRecycleAdapter<T> extends EfficientRecyclerAdapter<T> {

    /**
     * Reserved view type for the empty row; a subclass view type with this value would be treated
     * as the empty row.
     */
    private static final int TYPE_EMPTY = Integer.MIN_VALUE;

    /**
     * Zero means no empty layout is set, so an empty list shows no rows.
     */
    private int emptyLayoutResId = 0;

    public LoadMoreRecycleAdapter(List<T> objects) {
        super(objects);
    }

    public LoadMoreRecycleAdapter(int layoutResId, Class<? extends EfficientViewHolder<? extends T>> viewHolderClass, List<T> objects) {
        super(layoutResId, viewHolderClass, objects);
    }

    /**
     * 列表为空时显示的布局
     */
    public void setEmptyView(int layoutResId) {
        this.emptyLayoutResId = layoutResId;
    }

    private boolean isShowEmpty() {
        // Both conditions must hold: with a layout set and 0 items the count becomes 1, and with a
        // layout set and 3 items it stays 3.
        return emptyLayoutResId != 0 && size() == 0;
    }

    @Override
    public int getItemCount() {
        // Reporting one item gives the empty row a position 0 to be laid out at.
        return isShowEmpty() ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isShowEmpty() ? TYPE_EMPTY : getMItemViewType(position);
    }

    public int getMItemViewType(int position) {
        return 0;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return viewType == TYPE_EMPTY ? emptyLayoutResId : getMLayoutResId(viewType);
    }

    protected int getMLayoutResId(int viewType) {
        return super.getLayoutResId(viewType);
    }

    @Override
    public EfficientViewHolder generateViewHolder(View view, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new EmptyViewHolder(view);
        }
        return super.generateViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(EfficientViewHolder viewHolder, int position) {
        if (viewHolder instanceof EmptyViewHolder) {
            // The empty row has no list item behind it, so binding stops here.
            return;
        }
        super.onBindViewHolder(viewHolder, position);
    }

    /**
     * Holder for the empty layout; updateView does nothing because there is no item to show.
     */
    private static class EmptyViewHolder extends EfficientViewHolder<Object> {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(android.content.Context context, Object object) {
        }
    }
}
