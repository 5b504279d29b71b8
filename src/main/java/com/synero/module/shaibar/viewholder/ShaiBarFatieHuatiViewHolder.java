/*
 * Caches a row's tag TextView, looked up once when the holder is created, so binding code can set
 * its text without searching the view again.
 */
package com.synero.module.shaibar.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.shaibar.R;

//发贴选择话题
public class ShaiBarFatieHuatiViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_tag;

    public ShaiBarFatieHuatiViewHolder(View itemView) {
        super(itemView);
        tv_tag = itemView.findViewById(R.id.tv_tag);
    }
}
