/*
 * Binds one nested reply line inside a floor. When the reply names a target author it renders
 * "author 回复 to_author : content", otherwise "author : content". The parts are built as HTML font
 * spans, so the names, the connecting word and the content each get their own colour.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;

/**
 * 楼中回复的一行："author 回复 to_author : content"，没有 to_author 时为 "author : content"
 */
public class ShaiBarMultiFloorViewHolder extends EfficientViewHolder<ShaiBarPostsDataBean> {
    public ShaiBarMultiFloorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarPostsDataBean bean) {
        TextView tvReply = findViewByIdEfficient(R.id.tvFloorReply);
        // An empty or null to_author means a direct reply to the floor, which uses the shorter
        // two-part form.
        if (!TextUtils.isEmpty(bean.getTo_author())) {
            // Bean text is placed inside the markup before Html.fromHtml parses it, so characters
            // such as '<' or '&' in names or content are read as HTML.
            tvReply.setText(Html.fromHtml("<font color='#ACACAC'>" + bean.getAuthor() + "</font>"
                    + "<font color='#555555'> 回复 </font>"
                    + "<font color='#ACACAC'>" + bean.getTo_author() + " : </font>"
                    + "<font color='#1A1A1A'>" + bean.getContent() + "</font>"));
        } else {
            tvReply.setText(Html.fromHtml("<font color='#ACACAC'>" + bean.getAuthor() + " : </font>"
                    + "<font color='#1A1A1A'>" + bean.getContent() + "</font>"));
        }
    }
}
