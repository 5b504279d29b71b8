/*
 * Reserves a strip after each child in getItemOffsets and paints that strip in onDraw with a
 * filled, anti-aliased paint of dividerColor. orientation is compared with
 * LinearLayoutManager.VERTICAL: VERTICAL puts the gap below each item, and any other value puts it
 * to the right.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分隔线：VERTICAL 列表在每项下方画一条 dividerHeight 像素高的线，HORIZONTAL 在每项右侧画竖线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int orientation;
    private int dividerHeight;
    private Paint paint;

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets the gap, so the list ends with a trailing
        // divider.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A height of zero or less draws nothing, though getItemOffsets still applies it.
        if (dividerHeight <= 0) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The bar starts just past the bottom margin; e.g. bottom 200, bottomMargin 8 and
                // height 2 fill y 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(child.getLeft(), top, child.getRight(), top + dividerHeight, paint);
            } else {
                // Same rule sideways: the bar spans the child's height, just past its right
                // margin.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop(), left + dividerHeight, child.getBottom(), paint);
            }
        }
    }
}
