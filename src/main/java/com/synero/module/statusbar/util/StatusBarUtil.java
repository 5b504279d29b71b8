/*
 * Looks up the platform's status_bar_height dimension; a resourceId of 0 means it was not found,
 * which gives 0.
 */
package com.synero.module.statusbar.util;

import android.app.Activity;

public class StatusBarUtil {

    /**
     * 状态栏高度（像素），取不到时为 0
     */
    public static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
