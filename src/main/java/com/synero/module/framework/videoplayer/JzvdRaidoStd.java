package com.synero.module.framework.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jzvd.JzvdStd;

/**
 * Radio player: a JzvdStd with a second poster, posterImageView_radio, laid over the video surface
 * and kept visible while playing, because a radio stream has no picture.
 */
public class JzvdRaidoStd extends JzvdStd {

    public ImageView posterImageView_radio;

    public JzvdRaidoStd(Context context) {
        super(context);
    }

    public JzvdRaidoStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        posterImageView_radio = new ImageView(context);
        posterImageView_radio.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Above the surface, below the library's poster and controls.
        ViewGroup parent = (ViewGroup) textureViewContainer.getParent();
        parent.addView(posterImageView_radio, parent.indexOfChild(textureViewContainer) + 1,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
