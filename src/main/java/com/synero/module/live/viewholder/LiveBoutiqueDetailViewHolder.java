/*
 * Binds one DianBoVideoBean into a list row. The cover image is loaded through ImageUtil, with
 * m_default_4b3 passed as the default drawable, and the name, the play_at value and the
 * description fill the three text views.
 */
package com.synero.module.live.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.live.R;
import com.synero.module.live.bean.DianBoVideoBean;

public class LiveBoutiqueDetailViewHolder extends EfficientViewHolder<DianBoVideoBean> {

    public LiveBoutiqueDetailViewHolder(View root) {
        super(root);
    }

    @Override
    protected void updateView(Context context, DianBoVideoBean item) {

        ImageView ivTopic = findViewByIdEfficient(R.id.ivTopic);
        TextView tvTitle = findViewByIdEfficient(R.id.tvTitle);
        TextView tvContent = findViewByIdEfficient(R.id.tvContent);
        TextView tvNum = findViewByIdEfficient(R.id.tvNum);

        ImageUtil.getInstance().displayImage(context, ivTopic, item.getImage_url(), R.drawable.m_default_4b3);

        tvTitle.setText(item.getName());
        // tvNum is given the item's play_at value, not a count.
        tvNum.setText(item.getPlay_at());
        tvContent.setText(item.getDescription());



    }



}
