/*
 * Video player that only forwards both constructors to StandardGSYVideoPlayer, so all of its
 * behaviour comes from the library.
 */
package com.synero.module.dianbo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 点播详情的视频播放器 (detail_player). The (Context) constructor makes its fullscreen copy.
 */
public class LandLayoutVideo extends StandardGSYVideoPlayer {

    public LandLayoutVideo(Context context) {
        super(context);
    }

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
