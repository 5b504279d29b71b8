/*
 * Makes the first child of this RelativeLayout a bottom drawer that the user drags up and down
 * with a ViewDragHelper. onFinishInflate picks the child, onMeasure stores its height as the drag
 * range, and onLayout places it so only the peek height shows at the bottom. Touches reach the
 * helper through onInterceptTouchEvent and onTouchEvent. The callback clamps the child's top,
 * resizes this layout's params to match, and on release picks a settle direction. smoothToTop and
 * smoothToBottom start that settle, and computeScroll advances it frame by frame.
 */
package com.synero.module.information.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.util.DensityUtil;

// 继承自RelativeLayout，为视图容器
public class BottomDrawerLayout extends RelativeLayout {

    private static String TAG = "BottomDrawerLayout";

    /**
     * Peek height in pixels, 140 dp converted in init; it is the lowest position the drawer rests
     * at.
     */
    private int miniHeight;
    /**
     * Set only in onFinishInflate, so this layout must be inflated from XML with at least one
     * child, or onMeasure and onLayout dereference null.
     */
    private View mDragView;
    private int dragRange;
    private ViewDragHelper dragHelper;
    /**
     * Sign of the last drag step (positive means downward); onViewReleased uses it when the
     * release has no velocity.
     */
    private int mDy;

    private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mDragView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The layout's height param becomes the visible part of the drawer: with a measured
            // height of 1920 and top 720, it is 1200.
            getLayoutParams().height = getMeasuredHeight() - top;
            // The child is stretched from the new top down to this container's bottom.
            mDragView.layout(0, top, getWidth(), getHeight());
            mDy = dy;
            LogUtils.d(TAG, "onViewPositionChanged: dy = " + dy);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy)
        {

            // Keeps the top between fully open (height − dragRange) and the peek position (height
            // − 140 dp). With height 1920, dragRange 1200 and 420 px per 140 dp: min 720, max
            // 1500, so a top of 600 gives 720. If dragRange is under 420, every top gives 1500.
            return Math.min(Math.max(getMeasuredHeight() - dragRange, top), getMeasuredHeight() - DensityUtil.dip2px(getContext(),140));
        }

        @Override
        public int getViewVerticalDragRange(View child)
        {
            // A non-zero range lets the helper treat vertical motion past touch slop as a drag.
            return dragRange;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            LogUtils.d(TAG, "onViewReleased: xvel = " + xvel + "--- yvel = " + yvel);
            if (yvel > 0) {
                smoothToBottom(); // 手指快速滑向底部
            } else if (yvel < 0) {
                smoothToTop(); // 手指快速滑向顶部
            } else {
                // With zero velocity, the last step decides; if mDy is 0 the drawer stays where it
                // was released.
                if (mDy > 0) {
                    smoothToBottom(); // 手指缓慢滑向底部
                } else if (mDy < 0) {
                    smoothToTop(); // 手指缓慢滑向顶部
                }
            }
        }
    };

    public BottomDrawerLayout(Context context) {
        super(context);
        init();
    }

    public BottomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public BottomDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 初始化
    private void init() {
        miniHeight = DensityUtil.dip2px(getContext(), 140);
        dragHelper = ViewDragHelper.create(this, callback);
    }

    // 当解析完XML文件后调用该方法
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDragView = getChildAt(0); // 获得该容器下的第一个视图
    }

    // 测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on every measure pass, so the drag range follows the child's current measured
        // height.
        dragRange = mDragView.getMeasuredHeight();
        LogUtils.d(TAG, "onMeasure: dragRange = " + dragRange);
    }

    // 布局
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each layout pass puts the child's top miniHeight above this container's bottom.
        mDragView.layout(0, getMeasuredHeight() - miniHeight, getWidth(), getHeight());
    }

    // 是否拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The helper steals the gesture once it sees a drag starting on mDragView.
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    // 处理触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches within 1.2 × miniHeight of the bottom drive the drawer. With miniHeight
        // 420px, that is the lowest 504px; touches above it go to RelativeLayout, unless a drag
        // has begun, which follows the finger wherever it goes until it lifts.
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING || event.getY() >= getMeasuredHeight() - miniHeight * 1.2) {
            dragHelper.processTouchEvent(event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    // 滑到顶部
    public void smoothToTop() {
        // The top target is height − dragRange, which shows the whole child. smoothSlideViewTo
        // returns true when movement is needed, and the invalidate then drives computeScroll.
        if (dragHelper.smoothSlideViewTo(mDragView, getPaddingLeft(),getMeasuredHeight() - dragRange)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    // 滑到底部
    public void smoothToBottom() {
        // The top target is the peek position used by onLayout.
        if (dragHelper.smoothSlideViewTo(mDragView, getPaddingLeft(),getMeasuredHeight() - miniHeight)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the child, which calls onViewPositionChanged, and returns true
        // until the settle ends; each frame schedules the next.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
