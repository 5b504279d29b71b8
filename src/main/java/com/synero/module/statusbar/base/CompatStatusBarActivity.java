/*
 * Lets a page switch the status bar between drawing content beneath it in a chosen colour and the
 * window's original colour. onCreate records the window's status bar colour after super.onCreate,
 * and setStatusBarNoImmersive restores that colour, so it must not be called before onCreate has
 * run.
 */
package com.synero.module.statusbar.base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 可切换沉浸式状态栏的页面：沉浸时内容延伸到状态栏下面，状态栏用给定颜色；非沉浸时恢复原样
 */
public class CompatStatusBarActivity extends BaseWiseActivity {

    private int defaultStatusBarColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultStatusBarColor = getWindow().getStatusBarColor();
    }

    /**
     * @param color 状态栏颜色，如 "#ffffff"；为空或无法解析时透明
     */
    public void setStatusBarImmersive(String color) {
        int statusBarColor = Color.TRANSPARENT;
        if (!TextUtils.isEmpty(color)) {
            try {
                statusBarColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        Window window = getWindow();
        // Translucent status must be cleared and system-bar backgrounds enabled, otherwise the
        // window does not draw the colour passed to setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lays content out under the status bar while keeping
        // the insets fixed.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(statusBarColor);
    }

    public void setStatusBarNoImmersive() {
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        window.setStatusBarColor(defaultStatusBarColor);
    }
}
