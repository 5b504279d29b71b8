/*
 * Adds timed paging to ViewPager. startAutoScroll posts a task on a main-thread Handler that
 * advances one page and reposts itself every interval ms, wrapping from the last page to the
 * first, until stopAutoScroll or detaching removes it.
 */
package com.synero.module.library.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 自动翻页的 ViewPager：startAutoScroll 后每 interval 毫秒翻到下一页，最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    /**
     * 从最后一页回到第一页时是否带滑动动画
     */
    private boolean isBorderAnimation = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Reposting after each step keeps the loop running; with no adapter or one page each
            // step does nothing, but the loop continues.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setBorderAnimation(boolean isBorderAnimation) {
        this.isBorderAnimation = isBorderAnimation;
    }

    public void startAutoScroll() {
        // Removing first keeps only one pending task, so repeated starts do not speed up paging.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // With 3 pages on page 2, next is 3, which equals the count, so it wraps to 0, animated
        // only when isBorderAnimation is set.
        if (next >= adapter.getCount()) {
            setCurrentItem(0, isBorderAnimation);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 离开窗口（如弹窗关闭）后不再翻页
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
