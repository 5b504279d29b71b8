/*
 * Picks a layout and a view holder for each row of a news list. getMItemViewType returns the row
 * bean's type field unchanged as the view type, and two parallel switches turn that value into a
 * holder class and a layout id. Both switches share the same cases and the same fallback.
 */
package com.synero.module.information.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.viewholder.IFFlowHeadViewHolder;
import com.synero.module.information.viewholder.IFHeaderViewHolder;
import com.synero.module.information.viewholder.IFMidAdViewHolder;
import com.synero.module.information.viewholder.IFNewsViewHolder;
import com.synero.module.information.viewholder.IFShowStyle3SCardViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;

import java.util.List;

/**
 * Rows of the news lists by newsOrcardOrAdType: 1 news, 2 card, 3 channel header / slot-5 ad,
 * 4 head row of the recommend flow, 100 middle ad. Works on the caller's list itself.
 */
public class IFRecycleAdapter extends LoadMoreRecycleAdapter<NewsAndCardBean> {

    public IFRecycleAdapter(List<NewsAndCardBean> data) {
        super(data);
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends NewsAndCardBean>> getViewHolderClass(int viewType) {
        // Keep these cases in step with getMLayoutResId.
        switch (viewType) {
            case 2:
                return IFShowStyle3SCardViewHolder.class;
            case 3:
                return IFHeaderViewHolder.class;
            case 4:
                return IFFlowHeadViewHolder.class;
            case 100:
                return IFMidAdViewHolder.class;
            // Type 1 and any unlisted value, such as 0 or 5, fall through to the news row in both
            // switches. An unknown type therefore still pairs IFNewsViewHolder with if_news_item.
            case 1:
            default:
                return IFNewsViewHolder.class;
        }
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        switch (viewType) {
            case 2:
                return R.layout.if_card_item;
            case 3:
                return R.layout.if_header_item;
            case 4:
                return R.layout.if_flow_head_item;
            case 100:
                return R.layout.if_mid_ad_item;
            case 1:
            default:
                return R.layout.if_news_item;
        }
    }

    @Override
    public int getMItemViewType(int position) {
        // No mapping happens here. A bean whose type is 2 yields view type 2, which both switches
        // then resolve to the card holder and the if_card_item layout.
        return get(position).newsOrcardOrAdType;
    }
}
