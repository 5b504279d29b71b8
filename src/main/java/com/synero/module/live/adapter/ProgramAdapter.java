package com.synero.module.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.live.R;
import com.synero.module.live.bean.DianBoVideoBean;

import java.util.List;

public class ProgramAdapter extends SuperAdapter<DianBoVideoBean> {
    private Context mContext;

    /**
     * layoutResId must contain ivProgramItem, tvUpdateNum, tvProgramName and llMain, because
     * setData looks each one up by id.
     */
    public ProgramAdapter(Context context, List<DianBoVideoBean> itemList, int layoutResId) {
        super(context, itemList, layoutResId);
        this.mContext = context;
    }

    @Override
    protected void setData(int position, View item, final DianBoVideoBean itemData) {
        ImageView image = getViewFromHolder(item, R.id.ivProgramItem);
        TextView tvUpdate = getViewFromHolder(item, R.id.tvUpdateNum);
        TextView tvProgramName = getViewFromHolder(item, R.id.tvProgramName);
        LinearLayout llMain = getViewFromHolder(item, R.id.llMain);
        tvProgramName.setText(itemData.getName());
        ImageUtil.getInstance().displayImage(mContext, image, itemData.getImage_url(), R.drawable.m_default_4b3);
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://dianbo" + "?act=detail&id=" + itemData.getId() + "&pid=" + itemData.getPid(), mContext);
            }
        });
    }

}
