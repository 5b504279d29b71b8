/*
 * Splits a fixed spacing among grid columns so every column ends up the same width. The column
 * comes from the adapter position modulo spanCount, and the left and right insets are slices of
 * spacing in steps of spacing/spanCount. Because the column is derived from position alone, the
 * math assumes each item spans one cell.
 */
package com.synero.module.pulltorefresh;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距（像素）；includeEdge 时四周也留出间距
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spacing, int spanCount, boolean includeEdge) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // includeEdge example, spacing 30 and spanCount 3: columns get left/right 30/10, 20/20
            // and 10/30, so each cell gives up 40 and the outer edges are 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges, same numbers: 0/20, 10/10 and 20/0, so each cell gives up 20 and
            // neighbouring cells sit 30 apart.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get a top gap, so nothing sits above the first row.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
