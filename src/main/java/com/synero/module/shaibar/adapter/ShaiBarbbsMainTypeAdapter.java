/*
 * Binds the post list to a RecyclerView, one topic row per entry. The entry's show_type becomes
 * the view type, but every type inflates the same topic layout and holder. Each bind wraps the
 * entry's post in a new ShaiBarItem before passing it to the holder.
 */
package com.synero.module.shaibar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.viewholder.ShaiBarMainTopicViewHolder;

import java.util.List;

/**
 * 晒吧帖子列表。每项按 show_type 显示，目前只有帖子(show_type 5)，用 ShaiBarMainTopicViewHolder 显示。
 * 列表按引用保存，调用方改动后 notify 即可
 */
public class ShaiBarbbsMainTypeAdapter extends RecyclerView.Adapter<ShaiBarMainTopicViewHolder> {

    private List<ShaiBarHomeTypeBean> mList;

    public ShaiBarbbsMainTypeAdapter(List<ShaiBarHomeTypeBean> list) {
        this.mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is read straight from the public show_type field, so the list must not be
        // null and each entry must be non-null.
        return mList.get(position).show_type;
    }

    @NonNull
    @Override
    public ShaiBarMainTopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not consulted here; every row gets the topic layout whatever its show_type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shaibar_main_topic_item, parent, false);
        return new ShaiBarMainTopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShaiBarMainTopicViewHolder holder, int position) {
        // A fresh wrapper is made per bind with only shaiBarListItemBean set, leaving isFromPerson
        // and the detail bean null.
        ShaiBarItem item = new ShaiBarItem();
        item.shaiBarListItemBean = mList.get(position).getBaoliaoItem();
        holder.onBindView(item, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
