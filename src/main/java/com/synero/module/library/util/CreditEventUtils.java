/*
 * Shows a points popup centred on an activity. After the given delay it inflates the credit
 * layout, fills in the score and note, shows the popup over the decor view, and dismisses it
 * SHOW_TIME ms later. Both steps are posted to the decor view, so they run on the UI thread. The
 * enum singleton holds no state.
 */
package com.synero.module.library.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synero.module.library.R;

/**
 * 积分提示：在页面中央弹出 “+score 积分” 和说明，2 秒后自动消失
 */
public enum CreditEventUtils {
    INSTANCE;

    /**
     * Display time in milliseconds.
     */
    private static final long SHOW_TIME = 2000;

    /**
     * @param delay 延迟多少毫秒弹出
     */
    public void showPop(final Activity activity, long delay, final String note, final String score) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because the page may start finishing during the delay; in that
                // case no popup is shown.
                if (activity.isFinishing()) {
                    return;
                }
                View view = LayoutInflater.from(activity).inflate(R.layout.library_credit_pop, null);
                ((TextView) view.findViewById(R.id.tv_credit_score)).setText("+" + score + " 积分");
                ((TextView) view.findViewById(R.id.tv_credit_note)).setText(note == null ? "" : note);
                final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                decorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Dismiss runs only while the popup is still showing.
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }, SHOW_TIME);
            }
        }, delay);
    }
}
