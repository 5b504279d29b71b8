/*
 * Extends the video player so that audio posts show a running seconds counter. setImageView stores
 * the timer settings. Every time the player enters the playing state, any old timer is stopped and
 * a new ShaiBarCountTime is started with the full duration. Finishing, errors and reset stop the
 * timer and run its finish step, so the label and icon go back to their idle state.
 */
package com.synero.module.shaibar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 帖子里的音频播放器：播放时按 setImageView 给的参数走 ShaiBarCountTime 计时，
 * 停止、播完或出错时计时结束
 */
public class JZRadioPlayer extends JzvdStd {
    private Context countContext;
    private long millisInFuture;
    private long countDownInterval;
    private TextView textView;
    private String finishText;
    private String suffix;
    private View playingView;
    private boolean countUp;
    private SimpleDraweeView playerView;
    private ShaiBarCountTime countTime;

    public JZRadioPlayer(Context context) {
        super(context);
    }

    public JZRadioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 计时参数，与 ShaiBarCountTime 的构造参数相同
     */
    public void setImageView(Context context, long millisInFuture, long countDownInterval, TextView textView, String finishText,
                             String suffix, View playingView, boolean countUp, SimpleDraweeView playerView) {
        this.countContext = context;
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.textView = textView;
        this.finishText = finishText;
        this.suffix = suffix;
        this.playingView = playingView;
        this.countUp = countUp;
        this.playerView = playerView;
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // Clears any earlier timer first so that two timers never write to the same label.
        stopCount();
        if (textView != null) {
            // Each entry to the playing state builds a fresh timer from the full millisInFuture,
            // not from the current playback position.
            countTime = new ShaiBarCountTime(countContext, millisInFuture, countDownInterval, textView, finishText, suffix, playingView, countUp, playerView);
            countTime.start();
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        stopCount();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        stopCount();
    }

    @Override
    public void reset() {
        super.reset();
        stopCount();
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so it is called by hand to restore finishText
     * and the idle icon. The field is then cleared so a second call does nothing.
     */
    private void stopCount() {
        if (countTime != null) {
            countTime.cancel();
            countTime.onFinish();
            countTime = null;
        }
    }
}
