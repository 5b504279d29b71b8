/*
 * Plays the local video file passed in the "path" extra with a JzvdStd player and an empty title,
 * releasing all players when the page pauses.
 */
package com.synero.module.ffmpeg.activity;

import android.os.Bundle;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.ffmpeg.R;

/**
 * 播放本地视频，extra "path" 为视频文件路径
 */
public class VideoPlayerActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ffmpeg_video_player_activity);
        setTitleView("视频预览");
        JzvdStd player = findViewById(R.id.player);
        player.setUp(getIntent().getStringExtra("path"), "");
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when it handled the key, for example by leaving fullscreen,
        // so the page closes only otherwise.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every Jzvd player when the page leaves the foreground.
        Jzvd.releaseAllVideos();
    }
}
