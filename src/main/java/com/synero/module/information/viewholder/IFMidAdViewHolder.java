/*
 * Shows a horizontal strip of ads inside the information list, taken from the bean's ads9 group.
 * Each bind builds a new LinearLayoutManager and IFAdRecycleAdapter for the nested RecyclerView,
 * or hides the strip when there are no ads.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFAdRecycleAdapter;
import com.synero.module.information.model.NewsAndCardBean;

/**
 * 信息列表中部广告位
 */

public class IFMidAdViewHolder extends EfficientViewHolder<NewsAndCardBean> {
    public IFMidAdViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 数据填充
     */
    @Override
    protected void updateView(Context context, NewsAndCardBean cardNewsBean) {
        RecyclerView adRecyclerView = findViewByIdEfficient(R.id.adRecyclerView);
        // A fresh horizontal manager is created on every bind, but it is only attached in the
        // branch that has ads.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The strip is shown only when ads9 exists and holds at least one ad. Otherwise it is set
        // GONE, so a reused holder does not keep an earlier card's ads.
        if (cardNewsBean.ads9 != null && cardNewsBean.ads9.ads.size() > 0) {
            adRecyclerView.setVisibility(View.VISIBLE);
            IFAdRecycleAdapter mAdadapter = new IFAdRecycleAdapter(context, cardNewsBean.ads9.ads);
            adRecyclerView.setLayoutManager(linearLayoutManager);
            adRecyclerView.setAdapter(mAdadapter);
            mAdadapter.notifyDataSetChanged();

        } else {
            adRecyclerView.setVisibility(View.GONE);
        }

    }

}
