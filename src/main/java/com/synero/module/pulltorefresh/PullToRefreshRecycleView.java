/*
 * Subclass whose content is an anonymous RecyclerView that moves one adapter observer to each new
 * adapter in setAdapter. That observer keeps an optional empty view, stacked over the list in this
 * FrameLayout, in step with the item count. A scroll listener added in init detects reaching the
 * end in the scroll direction and fires the load-more listener once. It then latches loadingMore
 * until onLoadingMoreComplete clears it.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 可下拉刷新、滑到底加载更多的 RecyclerView。
 * 滑到最后一项时调用 OnLastItemVisibleListener，直到 onLoadingMoreComplete 前不再调用；
 * setEmptyView 的视图在列表没有数据时显示。
 */
public class PullToRefreshRecycleView extends PullToRefreshBaseView<RecyclerView> {

    private OnLastItemVisibleListener onLastItemVisibleListener;
    /**
     * Stays true from the moment the end is reached until the caller calls onLoadingMoreComplete;
     * if it is never cleared, load-more stops firing.
     */
    private boolean loadingMore = false;
    private View emptyView;

    public PullToRefreshRecycleView(Context context) {
        super(context);
        // init runs after the base constructor returns, so the RecyclerView already exists for
        // addOnScrollListener.
        init();
    }

    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context) {
            // Only callbacks that can change the item count are overridden; range changes and
            // moves cannot change emptiness.
            private final AdapterDataObserver observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    updateEmptyView();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    updateEmptyView();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    updateEmptyView();
                }
            };

            @Override
            public void setAdapter(Adapter adapter) {
                // Unregistering the old adapter first keeps a replaced adapter from driving this
                // view's empty state.
                Adapter old = getAdapter();
                if (old != null) {
                    old.unregisterAdapterDataObserver(observer);
                }
                super.setAdapter(adapter);
                if (adapter != null) {
                    adapter.registerAdapterDataObserver(observer);
                }
                // Also runs for a null adapter, which counts as not empty, so the empty view is
                // hidden.
                updateEmptyView();
            }
        };
    }

    private void init() {
        getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (onLastItemVisibleListener == null || loadingMore) {
                    return;
                }
                boolean atEnd;
                // Horizontal layouts check dx and the right edge; anything else, including no
                // layout manager, checks dy and the bottom.
                if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager().canScrollHorizontally()) {
                    // Requiring dx > 0 means a scroll back from the end, or the zero-delta
                    // onScrolled call after layout, never fires, and a list too short to scroll
                    // never fires at all.
                    atEnd = dx > 0 && !recyclerView.canScrollHorizontally(1);
                } else {
                    atEnd = dy > 0 && !recyclerView.canScrollVertically(1);
                }
                if (atEnd) {
                    // The latch is set before the callback, so further scroll events during or
                    // after the listener cannot fire again.
                    loadingMore = true;
                    onLastItemVisibleListener.onLastItemVisible();
                }
            }
        });
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        this.onLastItemVisibleListener = listener;
    }

    /**
     * 本次加载更多结束，可以再次触发
     */
    public void onLoadingMoreComplete() {
        loadingMore = false;
    }

    public void setEmptyView(View view) {
        if (emptyView != null) {
            // The old empty view is detached before the new one is added, so at most one is
            // attached.
            removeView(emptyView);
        }
        emptyView = view;
        if (view != null) {
            // Added after the refresh layout, so when visible it draws on top of the list.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
        // e.g. an adapter with 0 items shows the empty view, while 3 items or no adapter hide it.
        boolean empty = adapter != null && adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
    }
}
