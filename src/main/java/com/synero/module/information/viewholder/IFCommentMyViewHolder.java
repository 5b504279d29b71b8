/*
 * Fills a comment row from a CommentMyBean, setting four text views and nothing else: no images
 * and no click handling of its own.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CommentMyBean;

/**
 * 评论行：评论人、时间、评论内容和所评论的新闻标题（发出的与收到的评论共用）
 */
public class IFCommentMyViewHolder extends EfficientViewHolder<CommentMyBean> {
    public IFCommentMyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CommentMyBean bean) {
        // The layout ids are generic: tv_left takes the nickname, tv_right the time, content_text
        // the comment and tv_title the news title.
        TextView tv_name = findViewByIdEfficient(R.id.tv_left);
        TextView tv_time = findViewByIdEfficient(R.id.tv_right);
        TextView tv_content = findViewByIdEfficient(R.id.content_text);
        TextView tv_news = findViewByIdEfficient(R.id.tv_title);
        // Each bind sets all four texts, so a recycled row shows no stale text; a null field shows
        // as empty.
        tv_name.setText(bean.nickname);
        tv_time.setText(bean.created_at);
        tv_content.setText(bean.content);
        tv_news.setText(bean.news_title);
    }
}
