package com.synero.module.dianbo.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.dianbo.R;
import com.synero.module.dianbo.bean.LiveItemBean;
import com.synero.module.library.util.ImageUtil;

/**
 * One row of the full program or clip panel (LiveDetailActivity); the checked row, the one
 * playing, has its title in blue as in the strip (LiveRecycleAdapter).
 */
public class ProgramItemViewHolder extends EfficientViewHolder<LiveItemBean> {

    public ProgramItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, LiveItemBean item) {
        ImageView ivBg = findViewByIdEfficient(R.id.ivBg);
        TextView tvTitle = findViewByIdEfficient(R.id.tvTitle);
        ImageUtil.getInstance().displayImage(context, ivBg, item.getPlayer_bg());
        tvTitle.setText(item.getTitle());
        tvTitle.setTextColor(getResources().getColor(item.isCheck() ? R.color.SpecialBlue : R.color.StandardBlack));
        setText(R.id.tVRelease, item.getReleased_at());
    }
}
