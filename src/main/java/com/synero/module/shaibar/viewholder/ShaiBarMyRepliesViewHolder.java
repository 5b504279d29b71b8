/*
 * Binds one reply record to its list row: the thread text, the replier's name, the time, the reply
 * content and a circular avatar. The quoted earlier comment block appears only when the record
 * carries comment text.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarRepliesBean;

/**
 * 我的回复holder
 */
public class ShaiBarMyRepliesViewHolder extends EfficientViewHolder<ShaiBarRepliesBean> {
    public ShaiBarMyRepliesViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarRepliesBean shaiBarRepliesBean) {
        TextView tvThreadsContent = findViewByIdEfficient(R.id.tv_threads_content);
        ImageView ivUserIcon = findViewByIdEfficient(R.id.iv_user_icon);
        TextView tvUserName = findViewByIdEfficient(R.id.tv_user_name);
        TextView tvTime = findViewByIdEfficient(R.id.tv_time);
        TextView tvReplyContent = findViewByIdEfficient(R.id.tv_reply_content);
        TextView tvOldComment = findViewByIdEfficient(R.id.tv_old_comment);
        LinearLayout llOldComment = findViewByIdEfficient(R.id.ll_old_comment);

        tvThreadsContent.setText(shaiBarRepliesBean.getThread_content());
        tvUserName.setText(shaiBarRepliesBean.getNack_name());
        tvTime.setText(shaiBarRepliesBean.getCreated_at());
        tvReplyContent.setText(shaiBarRepliesBean.getContent());
        // Both branches set visibility because a recycled row may still show the block from the
        // record it held before; setting only one state would leave stale quotes visible.
        if (TextUtils.isEmpty(shaiBarRepliesBean.getComment_content())){
            llOldComment.setVisibility(View.GONE);
        }else {
            llOldComment.setVisibility(View.VISIBLE);
            tvOldComment.setText(shaiBarRepliesBean.getComment_content());
        }
        // The avatar is loaded as a circle, with the default avatar drawable as placeholder.
        ImageUtil.getInstance().displayCircleImage(context,ivUserIcon,shaiBarRepliesBean.getAvatar(),R.drawable.m_default_avatar);


    }
}
