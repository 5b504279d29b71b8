/*
 * Shows ads as rows of an image and a title. Binding reads the ad at the row's position, loads its
 * first image into the row, and makes a tap hand the ad's dispatch value to Dispatcher.
 */
package com.synero.module.information.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.R;
import com.synero.module.library.util.ImageUtil;

import java.util.List;

/**
 * 信息流中部广告条的广告：图片和标题，点击打开广告链接
 */
public class IFAdRecycleAdapter extends RecyclerView.Adapter<IFAdRecycleAdapter.AdViewHolder> {
    private Context context;
    private List<AdBean> ads;

    public IFAdRecycleAdapter(Context context, List<AdBean> ads) {
        this.context = context;
        this.ads = ads;
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.if_ad_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, int position) {
        final AdBean ad = ads.get(position);
        holder.title.setText(ad.title);
        // Only the first image is used. Ads with a null or empty image list skip the image load,
        // and m_default_3b1 is the placeholder passed to ImageUtil.
        if (ad.images != null && ad.images.size() > 0) {
            ImageUtil.getInstance().displayImage(context, holder.image, ad.images.get(0).url, R.drawable.m_default_3b1);
        }
        // A new listener is set on every bind, so a recycled row opens the ad it now shows rather
        // than the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch(ad.dispatch, context);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return ads == null ? 0 : ads.size();
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        AdViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title_text);
        }
    }
}
