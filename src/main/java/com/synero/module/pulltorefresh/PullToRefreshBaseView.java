/*
 * Abstract FrameLayout whose constructor builds a SwipeRefreshLayout holding the view from the
 * subclass's createRefreshableView, both filling their parents. Enabling the pull, setting the
 * refresh listener and ending the spinner all go to that inner SwipeRefreshLayout. onMeasure lets
 * the content view decide the height when the parent does not fix it.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新容器：把 getRefreshableView() 放在下拉刷新布局里
 */
public abstract class PullToRefreshBaseView<T extends View> extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Not called in this class; PullToRefreshRecycleView fires it from its scroll listener.
     */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private T refreshableView;

    public PullToRefreshBaseView(Context context) {
        this(context, null);
    }

    public PullToRefreshBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        // This runs inside the base constructor, before the subclass's own field initializers, so
        // an override must not rely on subclass field values.
        refreshableView = createRefreshableView(context, attrs);
        swipeRefreshLayout.addView(refreshableView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 高度不是确定值时（wrap_content、放在列表或滚动布局里）按内容的高度显示
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // e.g. under an AT_MOST spec with content that measures 500 px, the container is then
            // measured with EXACTLY 500.
            refreshableView.measure(widthMeasureSpec, heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(refreshableView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    /**
     * 是否允许下拉刷新
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        // Disabling stops only the pull gesture; the content still scrolls.
        swipeRefreshLayout.setEnabled(enabled);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // A wrapper is registered even for a null listener; the pull then runs nothing, but
        // SwipeRefreshLayout keeps spinning until onRefreshComplete.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    /**
     * 结束下拉刷新的转圈
     */
    public void onRefreshComplete() {
        // Must be called after every refresh, because SwipeRefreshLayout keeps spinning until
        // refreshing is set to false.
        swipeRefreshLayout.setRefreshing(false);
    }
}
