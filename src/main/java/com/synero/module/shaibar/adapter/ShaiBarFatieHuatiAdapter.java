/*
 * Shows each topic item of the given list as a visible, tappable tag, and on a tap passes that
 * item's title and id to a static method of the posting activity. The adapter keeps the caller's
 * list reference, so changes to that list show up only after the caller notifies the adapter.
 */
package com.synero.module.shaibar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;
import com.synero.module.shaibar.bean.ShaiBarTopicItemBean;
import com.synero.module.shaibar.viewholder.ShaiBarFatieHuatiViewHolder;

import java.util.List;

/**
 * 话题标签的显示项
 */
public class ShaiBarFatieHuatiAdapter extends RecyclerView.Adapter<ShaiBarFatieHuatiViewHolder> {

    private List<ShaiBarTopicItemBean> mList;
    private Context mContext;

    public ShaiBarFatieHuatiAdapter(Context context, List<ShaiBarTopicItemBean> itemBeanList) {
        this.mContext = context;
        this.mList = itemBeanList;
    }

    @NonNull
    @Override
    public ShaiBarFatieHuatiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.shaibar_fatie_huati_item, parent, false);
        return new ShaiBarFatieHuatiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShaiBarFatieHuatiViewHolder holder, int position) {
        final ShaiBarTopicItemBean itemData = mList.get(position);
        // Visibility is set on every bind, so a recycled holder always shows its tag whatever
        // state its view was left in.
        holder.tv_tag.setVisibility(View.VISIBLE);
        holder.tv_tag.setText(itemData.getTitle());
        holder.tv_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the bound item rather than the position, so a tap reports
                // the item this holder showed when it was bound.
                ShaiBarFaTieActivity.addTextContentAndId(itemData.getTitle(), itemData.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
