/*
 * Binds a CategoryBean to one category cell. The title goes into tv_title_category, and the icon
 * URL and fallback drawable are handed to ImageUtil.displayRoundImage, which loads them into
 * iv_icon_category. Nothing is hidden or conditional, so each bind sets the title and requests the
 * icon again.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.library.util.ImageUtil;

public class IFCountyCategoryViewHolder extends EfficientViewHolder<CategoryBean> {
    public IFCountyCategoryViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The category's icon is loaded rounded, with m_default_4b3 as placeholder.
     */
    @Override
    protected void updateView(Context context, CategoryBean category) {
        TextView tv_title = findViewByIdEfficient(R.id.tv_title_category);
        ImageView iv = findViewByIdEfficient(R.id.iv_icon_category);
        tv_title.setText(category.getTitle());
        ImageUtil.getInstance().displayRoundImage(getContext(), iv, category.getIcon(), 10, R.drawable.m_default_4b3);
    }
}
