/*
 * Shows a list of ChannelBean entries as rows with an icon, a status image, the channel name and
 * the current programme, and styles each row by the bean's selected flag. Tapping a row's title
 * area opens LiveChannelDetailActivity for that channel. An optional caller listener, registered
 * through setmOnItemClickListener, receives taps on the whole row. The adapter reads the datas
 * list directly on every bind and count and keeps no copy of its own.
 */
package com.synero.module.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.library.util.ImageUtil;
import com.synero.module.live.R;
import com.synero.module.live.activity.LiveChannelDetailActivity;
import com.synero.module.live.bean.ChannelBean;

import java.util.ArrayList;

public class LiveHorizontalChannelAdapter extends RecyclerView.Adapter<LiveHorizontalChannelAdapter.ViewHolder> {

    /**
     * Public and read by reference on every bind and count, so whoever holds this list changes
     * what the adapter shows.
     */
    public ArrayList<ChannelBean> datas;
    /**
     * Used for image loading, colour lookups and starting the detail activity.
     */
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public LiveHorizontalChannelAdapter(Context context, ArrayList<ChannelBean> datas) {
        this.datas = datas;
        this.context = context;
    }

    /**
     * The listener is only attached while binding, so rows bound before this call get no row click
     * until they are bound again.
     */
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //将自定义布局转化为view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_channel_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ImageUtil.getInstance().displayImage(context, holder.ivChannelItem,
                datas.get(position).getIcon_url(), R.drawable.m_default_4b3);
        // The selected flag drives three views together: the status image, and SpecialBlue on both
        // texts when selected, against liveTextColor for the name and liveSpacialGray for the
        // programme when not.
        holder.ivLiveStatus.setImageResource(datas.get(position).isSelect() ? R.drawable.live_program_select
                : R.drawable.live_program_unselect);
        holder.tvChannelName.setText(datas.get(position).getName());
        holder.tvChannelName.setTextColor(datas.get(position).isSelect() ? context.getResources().getColor(R.color.SpecialBlue)
                : context.getResources().getColor(R.color.liveTextColor));
        holder.tvLiveName.setText(datas.get(position).getCurrent_program());
        holder.tvLiveName.setTextColor(datas.get(position).isSelect() ? context.getResources().getColor(R.color.SpecialBlue)
                : context.getResources().getColor(R.color.liveSpacialGray));
        // The click handler captures the position given at bind time and sends the channel's id,
        // type, name and icon url as the id, type, title and image extras.
        holder.llTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LiveChannelDetailActivity.class);
                intent.putExtra("id", datas.get(position).getChannel_id());
                intent.putExtra("type", datas.get(position).getType());
                intent.putExtra("title", datas.get(position).getName());
                intent.putExtra("image", datas.get(position).getIcon_url());
                context.startActivity(intent);
            }
        });
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the title click, this reads the position when the tap happens, from
                    // the holder's current layout position.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null datas list throws, the exception is caught, and the adapter reports 0 rows
        // instead.
        int count = 0;
        try {
            count = datas.size();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values on the cached
     * references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llTitle, llChannel;
        public TextView tvChannelName;
        public TextView tvLiveName;
        public ImageView ivLiveStatus;
        public ImageView ivChannelItem;

        public ViewHolder(View view) {
            super(view);
            llTitle = view.findViewById(R.id.llTitle);
            llChannel = view.findViewById(R.id.llChannel);
            ivChannelItem = view.findViewById(R.id.ivChannelItem);

            tvChannelName = view.findViewById(R.id.tvChannelName);
            ivLiveStatus = view.findViewById(R.id.ivLiveStatus);
            tvLiveName = view.findViewById(R.id.tvLiveName);
        }
    }
}
