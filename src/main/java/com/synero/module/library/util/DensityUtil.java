/*
 * Converts dp to pixels and reads the screen width, both from the display metrics.
 */
package com.synero.module.library.util;

import android.content.Context;

public class DensityUtil {

    /**
     * 屏幕宽度（像素）
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, which
        // is 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
