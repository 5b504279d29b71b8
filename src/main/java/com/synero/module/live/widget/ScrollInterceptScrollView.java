/*
 * A ScrollView that takes over a touch stream only when a move is more vertical than horizontal,
 * so children that scroll sideways keep horizontal drags. The last coordinates are stored in two
 * fields after every event, so each move is compared with the event just before it, not with the
 * DOWN point.
 */
package com.synero.module.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollInterceptScrollView extends ScrollView {
    // 上一次触摸的x坐标
    private float mLastXIntercept = 0;
    // 上一次触摸的y坐标
    private float mLastYIntercept = 0;

    public ScrollInterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // 不拦截任何事件
        boolean intercepted = false;
        // 获取当前事件的x坐标
        float x = ev.getX();
        // 获取当前事件的y坐标
        float y = ev.getY();

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Passing DOWN on to ScrollView lets it record its start point for a later
                // vertical drag, while returning false leaves the gesture with the children.
                super.onInterceptTouchEvent(ev);
                intercepted = false;
                break;

            // A tie counts as horizontal: dx 3 with dy 8 is intercepted, but dx 5 with dy 5 stays
            // with the child.
            case MotionEvent.ACTION_MOVE:
                // x坐标的偏移量
                float deltaX = x - mLastXIntercept;
                // y坐标的偏移量
                float deltaY = y - mLastYIntercept;
                // 纵向滑动时拦截，横向滑动交给子视图
                if (Math.abs(deltaX) < Math.abs(deltaY)) {
                    intercepted = true;
                } else {
                    intercepted = false;
                }
                break;

            // UP and other actions never intercept, but their coordinates still update the stored
            // last position.
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        // 上一次事件的x坐标赋为当前事件的x坐标
        mLastXIntercept = x;
        // 上一次事件的y坐标赋为当前事件的y坐标
        mLastYIntercept = y;

        return intercepted;
    }
}
