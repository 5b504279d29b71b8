/*
 * GridLayoutManager subclass that only forwards its four constructor arguments to the superclass
 * and overrides nothing.
 */
package com.synero.module.pictureselector;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 网格布局，高度随内容撑开（放在滚动布局里时整块显示）
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
