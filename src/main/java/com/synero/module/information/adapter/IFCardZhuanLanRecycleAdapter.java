/*
 * Chooses a layout and holder for each item from its show_type. getItemViewType picks one of two
 * type values, and getLayoutResId and getViewHolderClass each map that value to a layout or a
 * holder class.
 */
package com.synero.module.information.adapter;

import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.information.viewholder.IFCardShowStyle2SZhuanLan16b9ItemViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SZhuanLanItemViewHolder;

import java.util.List;

/**
 * 专栏卡片（横向）的项：show_type "203" 为并排的小专栏，其余为 16:9 大图
 */
public class IFCardZhuanLanRecycleAdapter extends EfficientRecyclerAdapter<CardInfoBean> {
    private static final int TYPE_SMALL = 203;
    private static final int TYPE_16B9 = 0;

    public IFCardZhuanLanRecycleAdapter(List<CardInfoBean> data) {
        super(data);
    }

    @Override
    public int getItemViewType(int position) {
        // show_type is a string compared with "203", so null or any other value, such as "204",
        // gets TYPE_16B9. That value, 0, selects if_card_16b9_item and the 16b9 holder.
        return "203".equals(get(position).show_type) ? TYPE_SMALL : TYPE_16B9;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return viewType == TYPE_SMALL ? R.layout.if_card_zhuanlan_small_item : R.layout.if_card_16b9_item;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends CardInfoBean>> getViewHolderClass(int viewType) {
        return viewType == TYPE_SMALL ? IFCardShowStyle2SZhuanLanItemViewHolder.class : IFCardShowStyle2SZhuanLan16b9ItemViewHolder.class;
    }
}
