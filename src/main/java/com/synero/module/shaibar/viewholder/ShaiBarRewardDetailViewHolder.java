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

    /**
     * Binds one reward row.
     */
    @Override
    protected void updateView(Context context, RewardPersonBean t) {
        ImageView ivHead = findViewByIdEfficient(R.id.personla_pic_head);
        TextView tvName = findViewByIdEfficient(R.id.tvName);
        TextView tvTime = findViewByIdEfficient(R.id.tvTime);
        TextView tvGift = findViewByIdEfficient(R.id.tvGift);
        TextView tvCredit = findViewByIdEfficient(R.id.tvCredit);
        TextView tvNum = findViewByIdEfficient(R.id.tvNum);
        // The prize count is compared as a string. Exactly "1" hides the multiplier. Any other
        // value shows "X" before it, e.g. "3" shows "X3".
        if ("1".equals(t.getPrize_num())){
            tvNum.setVisibility(View.GONE);
        }else {
            tvNum.setVisibility(View.VISIBLE);
            tvNum.setText("X"+t.getPrize_num());
        }
        tvName.setText(t.getNick_name());
        tvTime.setText(t.getSend_time());
        tvGift.setText(t.getPrize_title());
        tvCredit.setText(t.getCash_price());
        // Draws the avatar as a circle, with the default avatar as placeholder.
        ImageUtil.getInstance().displayCircleImage(context, ivHead, t.getAvatar(), R.drawable.m_default_avatar);

    }
}
