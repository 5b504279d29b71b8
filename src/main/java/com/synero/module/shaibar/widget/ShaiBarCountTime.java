/*
 * Counts the seconds of audio playback on a label. Each tick shows the remaining seconds, or the
 * seconds played when counting up, followed by suffix, and switches the icon to the playing image.
 * onFinish shows finishText and restores the play icon, whether the timer ran out or JZRadioPlayer
 * called it by hand.
 */
package com.synero.module.shaibar.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.synero.module.shaibar.R;

/**
 * 音频播放计时：每个间隔在 textView 上显示剩余秒数(countUp 为 true 时显示已播秒数)加 suffix，
 * 播放图标换成播放中；结束时显示 finishText，图标复原。playingView 不为空时只在计时中显示
 */
public class ShaiBarCountTime extends CountDownTimer {
    private final long millisInFuture;
    private final TextView textView;
    private final String finishText;
    private final String suffix;
    private final View playingView;
    private final boolean countUp;
    private final SimpleDraweeView playerView;

    public ShaiBarCountTime(Context context, long millisInFuture, long countDownInterval, TextView textView, String finishText,
                            String suffix, View playingView, boolean countUp, SimpleDraweeView playerView) {
        super(millisInFuture, countDownInterval);
        this.millisInFuture = millisInFuture;
        this.textView = textView;
        this.finishText = finishText;
        this.suffix = suffix;
        this.playingView = playingView;
        this.countUp = countUp;
        this.playerView = playerView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops fractions. With millisInFuture 60000 and 42500 ms left, a
        // count-down shows 42 and a count-up shows (60000-42500)/1000 = 17.
        long seconds = countUp ? (millisInFuture - millisUntilFinished) / 1000 : millisUntilFinished / 1000;
        textView.setText(seconds + suffix);
        // Visibility is set again on every tick, so the view stays shown for the whole run and is
        // hidden only in onFinish.
        if (playingView != null) {
            playingView.setVisibility(View.VISIBLE);
        }
        if (playerView != null) {
            playerView.getHierarchy().setPlaceholderImage(R.drawable.shaibar_audio_playing);
        }
    }

    @Override
    public void onFinish() {
        // textView is assumed non-null here and in onTick. JZRadioPlayer only builds this timer
        // when it has a label.
        textView.setText(finishText);
        if (playingView != null) {
            playingView.setVisibility(View.GONE);
        }
        if (playerView != null) {
            playerView.getHierarchy().setPlaceholderImage(R.drawable.shaibar_audio_play);
        }
    }
}
