/*
 * Binds a LiveItem's boutiqueBean as one section. The first item is shown large with its name and
 * image, and the remaining items fill a grid through ProgramAdapter. A "more" link opens
 * LiveEpisodeDetailActivity with the whole boutiqueBean. The bind needs boutiqueBean to be set and
 * to hold at least one item, because index 0 is read without a check.
 */
package com.synero.module.live.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.MyGridView;
import com.synero.module.live.R;
import com.synero.module.live.activity.LiveEpisodeDetailActivity;
import com.synero.module.live.adapter.ProgramAdapter;
import com.synero.module.live.bean.DianBoVideoBean;
import com.synero.module.live.bean.LiveItem;

import java.util.ArrayList;

/**
 * 功能描述：多个频道holder
 */
public class LiveMultiChannelViewHolder extends EfficientViewHolder<LiveItem> {

    public LiveMultiChannelViewHolder(View root) {
        super(root);
    }

    @Override
    protected void updateView(final Context context, LiveItem item) {

        TextView tvTitle = findViewByIdEfficient(R.id.tvTitle);
        TextView tvMore = findViewByIdEfficient(R.id.tvMore);
        TextView tvBigProgram = findViewByIdEfficient(R.id.tvBigProgram);
        ImageView ivBigProgram = findViewByIdEfficient(R.id.ivBigProgram);
        tvBigProgram.setText(item.boutiqueBean.getItems().get(0).getName());
        ImageUtil.getInstance().displayImage(context, ivBigProgram, item.boutiqueBean.getItems().get(0).getImage_url(), R.drawable.m_default_16b7);

        MyGridView ivGridView = findViewByIdEfficient(R.id.ivGridView);


        tvTitle.setText(item.boutiqueBean.getName());
        // The link shows only with ten or more items, which means nine or more in the grid. Ten
        // items make it visible; nine hide it.
        if (item.boutiqueBean.getItems().size() > 9) {
            tvMore.setVisibility(View.VISIBLE);
        } else {
            tvMore.setVisibility(View.GONE);
        }
        // The listener is set whatever the visibility, and it hands the whole bean, featured item
        // included, to the detail screen under "dianBoItem".
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, LiveEpisodeDetailActivity.class);
                it.putExtra("dianBoItem", item.boutiqueBean);
                context.startActivity(it);
            }
        });
        ArrayList<DianBoVideoBean> programList = new ArrayList<>();
        // Starting at 1 skips the featured first item, so with one item the grid gets an empty
        // list.
        for (int k = 1; k < item.boutiqueBean.getItems().size(); k++) {
            programList.add(item.boutiqueBean.getItems().get(k));
        }
        ivGridView.setAdapter(new ProgramAdapter(context, programList, R.layout.live_program_item));

    }


}
