/*
 * A GridView that always lays out every row and reports touches on empty space. onMeasure asks for
 * an unbounded height so the grid can sit inside a scrolling parent. onTouchEvent hands touches
 * that hit no cell to the listener.
 */
package com.synero.module.shaibar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 展开全部行的 GridView；点到没有格子的空白处时交给 OnTouchBlankPositionListener
 */
public class MyNewGridView extends GridView {

    private OnTouchBlankPositionListener mTouchBlankPosListener;

    public interface OnTouchBlankPositionListener {
        void onTouchBlank(MotionEvent motionEvent);
    }

    public MyNewGridView(Context context) {
        super(context);
    }

    public MyNewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNewGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        mTouchBlankPosListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 size bits of a
        // MeasureSpec. With AT_MOST the grid measures to the full height of its content instead of
        // scrolling itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event over a blank spot (down, move and up) is passed on and consumed, so the
        // grid's own handling never sees it. Touches on a cell go through the normal path.
        if (mTouchBlankPosListener != null && isEnabled()
                && pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
            mTouchBlankPosListener.onTouchBlank(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
