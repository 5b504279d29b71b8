/*
 * Binds a CategoryBean to a single text cell in an efficient-adapter list. The cell shows the
 * title, and its background marks whether the channel is fixed.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CategoryBean;

/**
 * 频道/区县格子。首页和推荐频道是固定的，用另一种底色。
 */
public class IFChannelViewHolder extends EfficientViewHolder<CategoryBean> {
    public IFChannelViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CategoryBean bean) {
        TextView tv_channel = findViewByIdEfficient(R.id.tv_channel);
        tv_channel.setText(bean.getTitle());
        // Counts as fixed when id is "-1" or tj is "1": id "12" with tj "1" is fixed, id "12" with
        // tj null is not. Putting the literal first keeps null fields from throwing.
        boolean fixed = "-1".equals(bean.id) || "1".equals(bean.tj);
        // The background is set on both branches, so a recycled cell never keeps the previous
        // bean's color.
        tv_channel.setBackgroundResource(fixed ? R.drawable.if_channel_fixed_bg : R.drawable.if_channel_bg);
    }
}
