/*
 * Binds card items to the if_card_news_item layout through IFCardShowStyle3SNewsItemViewHolder.
 * Every item uses this one layout and holder, so there is a single view type.
 */
package com.synero.module.information.adapter;

import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.information.viewholder.IFCardShowStyle3SNewsItemViewHolder;

import java.util.List;

/**
 * 新闻卡片（两列网格）的项
 */
public class IFCardNewsRecycleAdapter extends EfficientRecyclerAdapter<CardInfoBean> {

    public IFCardNewsRecycleAdapter(List<CardInfoBean> data) {
        super(R.layout.if_card_news_item, IFCardShowStyle3SNewsItemViewHolder.class, data);
    }
}
