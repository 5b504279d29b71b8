/*
 * Shows apps as fixed-width items with an icon, a title, an optional red mark and an optional
 * notice. Each tap hands the app's dispatch value to Dispatcher.
 */
package com.synero.module.information.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.R;
import com.synero.module.information.model.AppInfoBean;
import com.synero.module.information.viewholder.IFStyle2HomeAppViewHolder;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

import java.util.List;

/**
 * 推荐流头部的应用，每行5个，点击打开应用链接
 */
public class IFHomeAppRecycleAdapter extends RecyclerView.Adapter<IFStyle2HomeAppViewHolder> {
    private Context context;
    private List<AppInfoBean> apps;

    public IFHomeAppRecycleAdapter(Context context, List<AppInfoBean> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public IFStyle2HomeAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.if_app_item, parent, false);
        // Each item gets a fifth of the width DensityUtil.getWidth returns, so five fit in a row.
        // A width of 1080 gives 216 each, and integer division drops any remainder, so 1084 also
        // gives 216.
        view.getLayoutParams().width = DensityUtil.getWidth(context) / 5;
        return new IFStyle2HomeAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IFStyle2HomeAppViewHolder holder, int position) {
        final AppInfoBean app = apps.get(position);
        holder.title_text.setText(app.title);
        ImageUtil.getInstance().displayImage(context, holder.image, app.icon, R.drawable.m_default_4b3);
        // The red mark shows only when is_new is the string "1". Null or any other value hides it.
        holder.redIv.setVisibility("1".equals(app.is_new) ? View.VISIBLE : View.GONE);
        // Visibility is set both ways on every bind, so a recycled item does not keep a mark or
        // notice from an earlier app. The notice text is also replaced each time.
        holder.noticeTv.setVisibility(TextUtils.isEmpty(app.notice) ? View.GONE : View.VISIBLE);
        holder.noticeTv.setText(app.notice);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch(app.dispatch, context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
