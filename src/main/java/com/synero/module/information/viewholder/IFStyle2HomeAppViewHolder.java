/*
 * Caches the image, redIv, noticeTv and title_text views of one item layout, looked up by id once
 * in the constructor, so binding code can set them directly without further lookups.
 */
package com.synero.module.information.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.information.R;

public class IFStyle2HomeAppViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public ImageView redIv;
    public TextView title_text;
    public TextView noticeTv;

    public IFStyle2HomeAppViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        redIv = itemView.findViewById(R.id.redIv);
        noticeTv = itemView.findViewById(R.id.noticeTv);
        title_text = itemView.findViewById(R.id.title_text);
    }
}
