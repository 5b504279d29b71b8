/*
 * Turns each LiveItem's showType text into a numeric view type and pairs that type with a view
 * holder class and a layout. Both switches treat 1 as the top player and 3 as the multi-channel
 * block. Any other number, including 0 and 2, falls back to the horizontal channel holder with
 * live_home_channel_item.
 */
package com.synero.module.live.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.live.R;
import com.synero.module.live.bean.LiveItem;
import com.synero.module.live.viewholder.LiveHorizontalChannelViewHolder;
import com.synero.module.live.viewholder.LiveMultiChannelViewHolder;
import com.synero.module.live.viewholder.LiveTopPlayerViewHolder;

import java.util.List;

public class LiveAdapter extends LoadMoreRecycleAdapter<LiveItem> {

    public LiveAdapter(List<LiveItem> data) {
        super(data);
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends LiveItem>> getViewHolderClass(int i) {
        switch (i) {
            case 0:
                return LiveHorizontalChannelViewHolder.class;
            case 1:
                return LiveTopPlayerViewHolder.class;
            case 3:
                return LiveMultiChannelViewHolder.class;
            default:
                return LiveHorizontalChannelViewHolder.class;
        }
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.live_top_player_item;
            case 3:
                return R.layout.live_multi_program_item;
            case 0:
            default:
                return R.layout.live_home_channel_item;

        }
    }

    @Override
    public int getMItemViewType(int position) {
        // Starts at 0, so a null, empty or non-numeric showType, or a null item, leaves the row as
        // a horizontal channel block; for example "3" gives 3 and "abc" gives 0.
        int viewType = 0;
        try {
            String show_type = get(position).showType;
            viewType = Integer.parseInt(show_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewType;
    }
}
