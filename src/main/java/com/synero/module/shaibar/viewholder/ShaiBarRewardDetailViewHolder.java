/*
 * Binds one reward record to a row of the reward detail list: the rewarder's circular avatar,
 * name, send time, prize title and cash price.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.RewardPersonBean;

/**
 * 爆料打赏页
 */
public class ShaiBarRewardDetailViewHolder extends EfficientViewHolder<RewardPersonBean> {
    public ShaiBarRewardDetailViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, RewardPersonBean reward) {
        ImageView ivHead = findViewByIdEfficient(R.id.personla_pic_head);
        TextView tvName = findViewByIdEfficient(R.id.tvName);
        TextView tvTime = findViewByIdEfficient(R.id.tvTime);
        TextView tvGift = findViewByIdEfficient(R.id.tvGift);
        TextView tvCredit = findViewByIdEfficient(R.id.tvCredit);
        TextView tvNum = findViewByIdEfficient(R.id.tvNum);
        // A count of exactly "1" hides the multiplier. Any other value shows "X" plus the count,
        // for example "3" gives "X3". The view is reset in both cases because rows are recycled.
        if ("1".equals(reward.getPrize_num())){
            tvNum.setVisibility(View.GONE);
        }else {
            tvNum.setVisibility(View.VISIBLE);
            tvNum.setText("X"+reward.getPrize_num());
        }
        tvName.setText(reward.getNick_name());
        tvTime.setText(reward.getSend_time());
        tvGift.setText(reward.getPrize_title());
        tvCredit.setText(reward.getCash_price());
        // Loads the avatar as a circle with the default avatar as placeholder.
        ImageUtil.getInstance().displayCircleImage(context, ivHead, reward.getAvatar(), R.drawable.m_default_avatar);

    }
}
