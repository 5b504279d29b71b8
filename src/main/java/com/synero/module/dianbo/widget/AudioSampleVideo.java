package com.synero.module.dianbo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.synero.module.library.util.ImageUtil;

/**
 * 点播详情的音频播放器 (audioPlayer): the player with a cover picture in place of the video.
 */
public class AudioSampleVideo extends StandardGSYVideoPlayer {

    private ImageView mCoverImage;
    private String mCoverOriginUrl;

    public AudioSampleVideo(Context context) {
        super(context);
    }

    public AudioSampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the cover at url, with defaultRes until it loads (or when it can't).
     */
    public void loadCoverImage(String url, int defaultRes) {
        mCoverOriginUrl = url;
        if (mCoverImage == null) {
            mCoverImage = new ImageView(getContext());
            mCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            setThumbImageView(mCoverImage);
        }
        ImageUtil.getInstance().displayImage(getContext(), mCoverImage, url, defaultRes);
    }
}
