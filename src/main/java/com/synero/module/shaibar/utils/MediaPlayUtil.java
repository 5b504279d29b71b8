/*
 * Provides one shared MediaPlayer for previewing recordings. getInstance creates the single holder
 * lazily. play reuses the player or creates it after release, stop halts playback only while it is
 * playing, and release frees the player so that the next play builds a new one.
 */
package com.synero.module.shaibar.utils;

import android.media.MediaPlayer;

import com.synero.module.framework.utils.LogUtils;

/**
 * 发帖页试听录音用的播放器（全局一个）
 */
public class MediaPlayUtil {
    private static final String TAG = "MediaPlayUtil";
    private static MediaPlayUtil instance;
    private MediaPlayer mediaPlayer;

    private MediaPlayUtil() {
    }

    /**
     * synchronized so two threads asking at the same time cannot create two holders.
     */
    public static synchronized MediaPlayUtil getInstance() {
        if (instance == null) {
            instance = new MediaPlayUtil();
        }
        return instance;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 从头播放 path，之前在播的先停掉
     */
    public void play(String path) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // reset lets the same player accept a new source whether it was playing, stopped or
            // never used. Without it, setDataSource on a started player fails.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // A bad path or unreadable file is only logged. The player stays in whatever state the
            // failure left it, and the next play resets it again.
            LogUtils.e(TAG, "play " + path, e);
        }
    }

    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
