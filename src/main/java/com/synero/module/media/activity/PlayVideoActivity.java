/*
 * Plays one media URL taken from intent extras. Type "2" shows the audio player with a poster
 * image; any other type, including none, shows the video player. Each path releases earlier Jzvd
 * playback and then starts playing at once by clicking the player's start button. All players are
 * released when the screen is destroyed.
 */
package com.synero.module.media.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.synero.module.framework.videoplayer.JzvdRaidoStd;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.media.R;

public class PlayVideoActivity extends BaseWiseActivity {

    private String type, url, name, imageUrl;
    private JzvdStd jzVideoPlayerSimple;
    private JzvdRaidoStd jzRadioPlayerStandard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_video_activity);
        // Views are looked up before the extras are read, because both init methods use them.
        initView();
        type = getIntent().getStringExtra("type");
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");
        //判断是否有图片路径
        if (getIntent().hasExtra("imageUrl")) {
            // Without this extra imageUrl stays null, and initRadio then shows the default
            // drawable.
            imageUrl = getIntent().getStringExtra("imageUrl");
        }
        //根据类型  判断是音频还是视频
        if ("2".equals(type)) {
            // Only the exact string "2" selects audio; a null type falls through to video.
            initRadio(url, name, imageUrl);
        } else {
            initVideo(url, name);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }

    private void initView() {
        jzVideoPlayerSimple = findViewById(R.id.jz_video);
        jzRadioPlayerStandard = findViewById(R.id.radioplayer);
    }

    /**
     * 初始化视频播放器
     *
     * @param url       url
     * @param content   标题
     */
    private void initVideo(String url, String content) {
        jzVideoPlayerSimple.setVisibility(View.VISIBLE);
        jzRadioPlayerStandard.setVisibility(View.GONE);

        // Stops any other Jzvd player first so that two streams do not play at once.
        Jzvd.releaseAllVideos();

        jzVideoPlayerSimple.setUp(url, content);

        // Clicking the start button starts playback as if the user had tapped it.
        jzVideoPlayerSimple.startButton.performClick();
    }

    /**
     * 初始化音频播放器
     *
     * @param url
     * @param content
     * @param imageUrl
     */
    private void initRadio(String url, String content, String imageUrl) {
        jzVideoPlayerSimple.setVisibility(View.GONE);
        jzRadioPlayerStandard.setVisibility(View.VISIBLE);

        Jzvd.releaseAllVideos();

        jzRadioPlayerStandard.setUp(url, content);

        jzRadioPlayerStandard.startButton.performClick();

        // The poster is set after playback starts and uses the same default drawable as the live
        // screen.
        if (TextUtils.isEmpty(imageUrl)) {
            jzRadioPlayerStandard.posterImageView_radio.setImageResource(R.drawable.m_default_4b3);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), jzRadioPlayerStandard.posterImageView_radio,
                    imageUrl, R.drawable.m_default_4b3);
        }
    }

}
