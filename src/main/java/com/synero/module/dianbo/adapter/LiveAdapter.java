/*
 * Binds each LiveBean to a row showing its title and cover, sizing the image from the screen
 * width, and opens LiveDetailActivity with the item's id when the row is tapped.
 */
package com.synero.module.dianbo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.dianbo.R;
import com.synero.module.dianbo.activity.LiveDetailActivity;
import com.synero.module.dianbo.bean.LiveBean;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

import java.util.List;

public class LiveAdapter extends SuperAdapter<LiveBean> {

    private int imgWidth;
    private Context mContext;

    public LiveAdapter(Context context, List<LiveBean> data, int layoutResId) {
        super(context, data, layoutResId);
        this.mContext = context;
        // Computed once per adapter as the width from DensityUtil.getWidth less a fixed 89.
        imgWidth = DensityUtil.getWidth(getContext()) - 48 - 41;
    }

    @Override
    protected void setData(int position, View view, LiveBean itemData) {
        LinearLayout llMain = view.findViewById(R.id.llMain);
        // A new listener is set on every bind, so a recycled row opens the item it now shows.
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LiveDetailActivity.class);
                intent.putExtra("id",itemData.getId());
                mContext.startActivity(intent);
            }
        });
        ImageView image = view.findViewById(R.id.ivBg);
        TextView name = view.findViewById(R.id.tvName);
        name.setText(itemData.getTitle());

        int itemWidth = imgWidth / 2;
        image.getLayoutParams().width = imgWidth / 2;
        // Height keeps a 330:186 ratio, and multiplying before dividing limits integer truncation,
        // e.g. imgWidth 1000 gives width 500 and height 93000 / 330 = 281.
        image.getLayoutParams().height = itemWidth * 186 / 330;

        ImageUtil.getInstance().displayImage(getContext(), image, itemData.getCover(), R.drawable.m_default_3b1);
    }


}
