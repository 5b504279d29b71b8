/*
 * Binds card items with the if_card_zhuanlan_item layout and
 * IFCardShowStyle2SZhuanLanItemViewHolder. This is the same holder IFCardZhuanLanRecycleAdapter
 * uses for its small items, and all rows share one view type.
 */
package com.synero.module.information.adapter;

import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.information.viewholder.IFCardShowStyle2SZhuanLanItemViewHolder;

import java.util.List;

/**
 * 竖向卡片列表的项（卡片类型3及其他类型，show_type 为 5/6/7 等）
 */
public class IFCardRecycleAdapter extends EfficientRecyclerAdapter<CardInfoBean> {

    public IFCardRecycleAdapter(List<CardInfoBean> data) {
        super(R.layout.if_card_zhuanlan_item, IFCardShowStyle2SZhuanLanItemViewHolder.class, data);
    }
}
