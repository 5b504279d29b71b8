/*
 * Binds the live page's top player from a LiveItem's topPlayerBean. It sizes two Jzvd players to a
 * 16:9 strip and shows one of them. Types "0" and "1" use the video player and "2" uses the radio
 * player; any other type leaves both players' visibility as it was. A player is set up again only
 * when it is not already the current Jzvd player on the same URL.
 */
package com.synero.module.live.viewholder;

import android.content.Context;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.videoplayer.JzvdRaidoStd;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.live.R;
import com.synero.module.live.bean.ChannelBean;
import com.synero.module.live.bean.LiveItem;

public class LiveTopPlayerViewHolder extends EfficientViewHolder<LiveItem> {
    /**
     * Re-fetched on each bind, so the Jzvd.CURRENT_JZVD comparisons below test the view in this
     * row.
     */
    private JzvdStd mPlayer;
    private JzvdRaidoStd mRadioPlayer;

    private int portrait_height;

    public LiveTopPlayerViewHolder(View root) {
        super(root);
    }

    @Override
    protected void updateView(Context context, LiveItem item) {

        mPlayer = findViewByIdEfficient(R.id.JZVideoPlayer);
        mRadioPlayer = findViewByIdEfficient(R.id.radioplayer);
        // Uses integer math, width × 9 / 16; a width of 1080 gives 607.
        portrait_height = DensityUtil.getWidth(getContext()) * 9 / 16;
        mRadioPlayer.getLayoutParams().height = portrait_height;
        mPlayer.getLayoutParams().height = portrait_height;

        ChannelBean channelBean = item.topPlayerBean;
        // Sizing runs before this check, so an item with no channel still has both players
        // resized.
        if (channelBean == null) return;
        if ("1".equals(channelBean.getType()) || "0".equals(channelBean.getType())) {
            // A rebind of the channel this player is playing (a refresh, or scrolling back) keeps
            // it playing. Otherwise any playing Jzvd player is released before setUp, so a rebind
            // does not leave two playing.
            if (Jzvd.CURRENT_JZVD != mPlayer || !mPlayer.jzDataSource.containsTheUrl(channelBean.getPlay_url())) {
                Jzvd.releaseAllVideos();
                mPlayer.setUp(channelBean.getPlay_url(), channelBean.getName());
            }
            mPlayer.positionInList = 0;
            ImageUtil.getInstance().displayImage(getContext(), mPlayer.posterImageView, channelBean.getBottom_image(), R.drawable.m_default_16b7);
            mPlayer.setVisibility(View.VISIBLE);
            mRadioPlayer.setVisibility(View.GONE);
        } else if ("2".equals(channelBean.getType())) {
            // Same reuse test as the video branch, this time against the radio player.
            if (Jzvd.CURRENT_JZVD != mRadioPlayer || !mRadioPlayer.jzDataSource.containsTheUrl(channelBean.getPlay_url())) {
                Jzvd.releaseAllVideos();
                mRadioPlayer.setUp(channelBean.getPlay_url(), channelBean.getName());
            }
            ImageUtil.getInstance().displayImage(getContext(), mRadioPlayer.posterImageView, channelBean.getBottom_image(), R.drawable.m_default_16b7);
            // The radio player shows the bottom image both on its normal poster and on its radio
            // poster view.
            ImageUtil.getInstance().displayImage(getContext(), mRadioPlayer.posterImageView_radio, channelBean.getBottom_image(), R.drawable.m_default_16b7);
            mPlayer.setVisibility(View.GONE);
            mRadioPlayer.setVisibility(View.VISIBLE);
        }
    }
}
