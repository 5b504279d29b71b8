/*
 * Drives a verification-code button from a CountDownTimer, which does nothing until its owner
 * calls start(). Each tick disables the button and shows the remaining time. When the count ends,
 * the button gets its finish text back, is enabled again and then runs the optional follow-up. The
 * context argument is not stored.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可用，文字为 "N秒后" + tickText（tickTextOnly 时只显示 tickText）；
 * 结束后恢复为 finishText 并可用，再运行 onFinish（可为 null）。
 */
public class PersonalCountTime extends CountDownTimer {
    private Button button;
    private String finishText;
    private String tickText;
    private Runnable onFinish;
    private boolean tickTextOnly;

    public PersonalCountTime(Context context, long millisInFuture, long countDownInterval, Button button,
                             String finishText, String tickText, Runnable onFinish, boolean tickTextOnly) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.finishText = finishText;
        this.tickText = tickText;
        this.onFinish = onFinish;
        this.tickTextOnly = tickTextOnly;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The button is disabled on every tick, not just the first, so it stays off even if other
        // code enables it during the count.
        button.setEnabled(false);
        // Rounds the remaining time up to whole seconds: (59001 + 999) / 1000 gives 60, and 1 ms
        // left still shows 1.
        button.setText(tickTextOnly ? tickText : (millisUntilFinished + 999) / 1000 + "秒后" + tickText);
    }

    @Override
    public void onFinish() {
        button.setText(finishText);
        button.setEnabled(true);
        if (onFinish != null) {
            onFinish.run();
        }
    }
}
