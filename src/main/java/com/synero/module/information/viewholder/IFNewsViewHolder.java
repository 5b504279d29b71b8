/*
 * Binds a type-1 news row from the bean's newsBean: title, source and time as text, plus the first
 * image when there is one.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.library.util.ImageUtil;

/**
 * 新闻行（类型1）：标题、来源、时间，有图时显示第一张图
 */
public class IFNewsViewHolder extends EfficientViewHolder<NewsAndCardBean> {
    public IFNewsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsAndCardBean item) {
        // newsBean is used without a null check, so every row bound here must carry one.
        NewsInfoBean news = item.newsBean;
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        TextView tv_source = findViewByIdEfficient(R.id.tv_left);
        TextView tv_time = findViewByIdEfficient(R.id.tv_right);
        ImageView image = findViewByIdEfficient(R.id.image);
        tv_title.setText(news.title);
        tv_source.setText(news.source);
        tv_time.setText(news.created_at);
        // Only images[0] is shown; a null or empty array hides the image view, so a recycled row
        // drops the old picture.
        if (news.images != null && news.images.length > 0) {
            image.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().displayImage(context, image, news.images[0], R.drawable.m_default_4b3);
        } else {
            image.setVisibility(View.GONE);
        }
    }
}
