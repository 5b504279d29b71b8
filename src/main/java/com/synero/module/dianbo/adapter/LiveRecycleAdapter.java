/*
 * Feeds a RecyclerView from a caller-owned list of LiveItemBean, showing each title and player_bg
 * image and colouring the title blue when the item is checked. Taps go to an optional
 * OnItemClickListener with the row's position. The list is held by reference, so callers change it
 * and then notify the adapter.
 */
package com.synero.module.dianbo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.dianbo.R;
import com.synero.module.dianbo.bean.LiveItemBean;
import com.synero.module.library.util.ImageUtil;

import java.util.List;

public class LiveRecycleAdapter extends RecyclerView.Adapter<LiveRecycleAdapter.LiveRecycleViewHolder> {
    private Context mContext;
    private List<LiveItemBean> dataList;
    private OnItemClickListener mOnItemClickListener;

    public LiveRecycleAdapter(Context context, List<LiveItemBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public LiveRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving attachment to RecyclerView.
        View v = LayoutInflater.from(mContext).inflate(R.layout.live_spot_item, parent, false);
        LiveRecycleViewHolder holder = new LiveRecycleViewHolder(v);
        return holder;
    }


    public class LiveRecycleViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivBg;
        public TextView tvTitle;

        LiveRecycleViewHolder(View view) {
            super(view);
            ivBg = view.findViewById(R.id.ivBg);
            tvTitle = view.findViewById(R.id.tvTitle);
        }
    }

    @Override
    public void onBindViewHolder(LiveRecycleViewHolder holder, int position) {
        holder.tvTitle.setText(dataList.get(position).getTitle());
        ImageUtil.getInstance().displayImage(mContext, holder.ivBg, dataList.get(position).getPlayer_bg());
        // Both branches set a colour because holders are reused; with only one branch a recycled
        // row would keep the previous item's blue.
        if (dataList.get(position).isCheck()){
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.SpecialBlue));
        }else {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.StandardBlack));
        }
        // The listener is checked at bind time, so it must be set before rows are bound; rows
        // bound earlier get no click handler until they are rebound.
        if (mOnItemClickListener != null) { //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the holder's position at click time rather than the bind-time
                    // argument, which may be stale if items have moved since.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    // 控制item的个数
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    // define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickListener = mOnItemClickLitener;
    }
}
