/*
 * Binds a LiveItem's channelList into a sideways-scrolling grid with two rows. Each bind builds a
 * new adapter over that list. A tap leaves only the tapped channel selected and sends a broadcast
 * with the LiveMainFragment.CHANNALSELECT action carrying that channel. It then redraws every row
 * so the highlight moves, and dispatches an event URI through Dispatcher.
 */
package com.synero.module.live.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.live.R;
import com.synero.module.live.adapter.LiveHorizontalChannelAdapter;
import com.synero.module.live.bean.LiveItem;
import com.synero.module.live.fragment.LiveMainFragment;

import java.net.URLEncoder;

/**
 * 功能描述：水平频道栏
 */
public class LiveHorizontalChannelViewHolder extends EfficientViewHolder<LiveItem> {
    /**
     * Looked up again on every bind, and also used inside the click listener to turn off change
     * animations.
     */
    RecyclerView homeChannelRecyclerview;
    LiveHorizontalChannelAdapter mAapter;

    public LiveHorizontalChannelViewHolder(View root) {
        super(root);
    }

    @Override
    protected void updateView(Context context, LiveItem item) {
        homeChannelRecyclerview = findViewByIdEfficient(R.id.homeChannelRecyclerview);
        // With no channel list the method returns early, so a recycled view keeps whatever adapter
        // an earlier bind gave it.
        if (item.channelList == null) return;
        mAapter = new LiveHorizontalChannelAdapter(context, item.channelList);
        // Two spans in HORIZONTAL orientation give two rows that scroll left and right.
        homeChannelRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        homeChannelRecyclerview.setAdapter(mAapter);
        mAapter.notifyDataSetChanged();
        mAapter.setmOnItemClickListener(new LiveHorizontalChannelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears every flag and sets only the tapped index, so exactly one channel is
                // selected afterwards; tapping position 2 of 5 leaves only index 2 true.
                for (int k = 0; k < item.channelList.size(); k++) {
                    item.channelList.get(k).setSelect(false);
                    if (position == k) {
                        item.channelList.get(k).setSelect(true);
                    }
                }
                // With a zero change duration, the notifyItemRangeChanged below redraws the rows
                // without the animator's change animation.
                homeChannelRecyclerview.getItemAnimator().setChangeDuration(0);
                Intent intent = new Intent();
                intent.setAction(LiveMainFragment.CHANNALSELECT);
                // The selected channel bean itself goes in the broadcast under "playBean", so its
                // class must be Serializable or Parcelable.
                intent.putExtra("playBean", item.channelList.get(position));
                context.sendBroadcast(intent);
                // Covers positions 0 to size-1, so both the old and the new selection redraw.
                mAapter.notifyItemRangeChanged(0, item.channelList.size());
                // The play url and the name are encoded so their own ? and & don't split this
                // query; "" + turns a null into "null".
                Dispatcher.dispatch("native://uarmagent/?act=onEvent&eventtag=直播" + "&uri=" + URLEncoder.encode("" + item.channelList.get(position).getPlay_url())
                        + "&itemid=" + item.channelList.get(position).getId() + "&title=" + URLEncoder.encode("" + item.channelList.get(position).getName()));
            }
        });

    }

}
