/*
 * Binds one LiveItem page to a grid: updateView finds the grid in the row view and gives it a new
 * LiveAdapter over the page's liveBeans, using television_item cells.
 */
package com.synero.module.dianbo.viewholder;

import android.content.Context;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.dianbo.R;
import com.synero.module.dianbo.adapter.LiveAdapter;
import com.synero.module.dianbo.bean.LiveItem;
import com.synero.module.library.widget.MyGridView;

/**
 * One loaded page of categories (TelevisionFragment): its categories in a two-column grid.
 */
public class LiveItemViewHolder extends EfficientViewHolder<LiveItem> {

    public LiveItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, LiveItem item) {
        MyGridView gridView = findViewByIdEfficient(R.id.ivGridView);
        // A fresh adapter on each bind means a recycled row never keeps the previous page's
        // categories.
        gridView.setAdapter(new LiveAdapter(context, item.liveBeans, R.layout.television_item));
    }
}
