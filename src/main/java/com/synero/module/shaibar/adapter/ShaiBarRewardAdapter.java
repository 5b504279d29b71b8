/*
 * Shows a row of circular avatar images, one for each reward person in the list, loading each one
 * through the shared image utility with the default avatar resource passed along. A tap on an
 * avatar is reported to an optional listener with the tapped view and the holder's position. The
 * listener should be set before items are bound, because binding only attaches a click handler
 * when a listener is present.
 */
package com.synero.module.shaibar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.RewardPersonBean;

import java.util.List;

public class ShaiBarRewardAdapter extends RecyclerView.Adapter<ShaiBarRewardAdapter.ViewHolder> {

    /**
     * Public and held by reference, so callers can replace it or edit it directly; getItemCount
     * reports a null list as empty.
     */
    public List<RewardPersonBean> datas;


    private OnItemClickListener mOnItemClickListener;
    private Context context;

    public ShaiBarRewardAdapter(Context context, List<RewardPersonBean> datas) {
        this.datas = datas;
        this.context = context;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ShaiBarRewardAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shaibar_reward_avatar_item, viewGroup, false);
        return new ShaiBarRewardAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShaiBarRewardAdapter.ViewHolder holder, final int position) {
        ImageUtil.getInstance().displayCircleImage(context, holder.ivAvatar, datas.get(position).getAvatar(), R.drawable.m_default_avatar);
        // With no listener, no handler is attached, so a recycled holder keeps any handler it was
        // given earlier. Setting a listener later does not reach holders that are already bound
        // until they are bound again.
        if (mOnItemClickListener != null) {
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is read at click time rather than taken from position, so it follows
                    // moves since the bind. It is the layout position, which can differ from the
                    // adapter position while updates are pending.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.ivAvatar, pos);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list is counted as zero items, with the stack trace printed, so the list shows
        // nothing instead of throwing.
        try {
            return datas.size();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivAvatar;


        public ViewHolder(View view) {
            super(view);
            // The avatar view is found once per holder, and every later bind reuses it.
            ivAvatar = view.findViewById(R.id.ivAvatar);

        }
    }


    /**
     * item的点击回掉接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
