/*
 * Binds a channel-list header row, or the slot-5 ad row, from one NewsAndCardBean: search bar,
 * district switch, banner pager and four single-image ads. Each part is shown or hidden from the
 * bean's fields. Every view's visibility is set on each bind, so a recycled row shows nothing left
 * over from the previous bean. The static hasAds and showImageAd helpers here are also used by
 * IFFlowHeadViewHolder.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.ad.adapter.ImagePagerAdapter;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.R;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.util.IFBroadcastTagUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.AutoScrollViewPager;

/**
 * Type-3 row of a channel list: the header at index 0 (40dp search bar on top, district label,
 * banner of slot 1, image ads of slots 2-4) or the slot-5 ad row. The row itself takes no tap.
 */
public class IFHeaderViewHolder extends EfficientViewHolder<NewsAndCardBean> {
    public IFHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, NewsAndCardBean item) {
        TextView tv_search = findViewByIdEfficient(R.id.tv_search);
        // show_search is a boolean, so a bean that never sets it hides the bar.
        tv_search.setVisibility(item.show_search ? View.VISIBLE : View.GONE);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens search through Dispatcher with a fixed native link.
                Dispatcher.dispatch("native://news/?act=search", context);
            }
        });

        // 区县频道：点击发广播，由当前的新闻首页打开区县选择
        TextView tv_district = findViewByIdEfficient(R.id.tv_district);
        // Only the string "1" shows the district switch; null or any other value hides it.
        tv_district.setVisibility("1".equals(item.show_district) ? View.VISIBLE : View.GONE);
        tv_district.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is suffixed with the newest live news home's tag, so only that home's
                // receiver matches. With no home alive, the tag is empty and only the bare action
                // goes out.
                context.sendBroadcast(new Intent("ACTION_SHOW_AREA_POP" + IFBroadcastTagUtil.getInstance().getFromTag()));
            }
        });

        AutoScrollViewPager viewPager = findViewByIdEfficient(R.id.ato_vpg);
        if (hasAds(item.ads)) {
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new ImagePagerAdapter(context, item.ads));
            // Auto-scroll only with at least two banner ads.
            if (item.ads.ads.size() > 1) {
                viewPager.startAutoScroll();
            }
        } else {
            viewPager.setVisibility(View.GONE);
        }
        // Slots 2 to 5 are handled the same way; each image hides when its slot has no ads.
        showImageAd(context, findViewByIdEfficient(R.id.iv_ad2), item.ads2);
        showImageAd(context, findViewByIdEfficient(R.id.iv_ad3), item.ads3);
        showImageAd(context, findViewByIdEfficient(R.id.iv_ad4), item.ads4);
        showImageAd(context, findViewByIdEfficient(R.id.iv_ad5), item.ads5);
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    /**
     * True only for a non-null collection whose ads list is non-null and non-empty; callers rely
     * on this before reading ads.get(0).
     */
    static boolean hasAds(AdCollection collection) {
        return collection != null && collection.ads != null && collection.ads.size() > 0;
    }

    /**
     * Shows the first ad of the slot as one image that dispatches its link; hidden without an ad.
     */
    static void showImageAd(final Context context, ImageView imageView, final AdCollection collection) {
        if (!hasAds(collection)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        // An ad with no images still leaves the view visible and tappable, but loads no picture
        // into it.
        if (collection.ads.get(0).images != null && collection.ads.get(0).images.size() > 0) {
            // The first image's url is loaded, with m_default_3b1 passed to ImageUtil as the
            // placeholder.
            ImageUtil.getInstance().displayImage(context, imageView, collection.ads.get(0).images.get(0).url, R.drawable.m_default_3b1);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first ad is read when tapped, not when bound, so the tap uses the
                // collection's list as it is at that moment.
                Dispatcher.dispatch(collection.ads.get(0).dispatch, context);
            }
        });
    }
}
