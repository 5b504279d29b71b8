/*
 * Binds the recommend-flow head row from a NewsAndCardBean in four parts: a banner pager for ads,
 * one image ad for adsTopApp, a horizontal grid of apps, and message text views rebuilt on each
 * bind. The ad parts use IFHeaderViewHolder's static hasAds and showImageAd helpers. Apps come
 * from modulesPage when it has any page, otherwise from modules. Tapping a message goes through
 * Dispatcher. The more-messages link only sends a broadcast and leaves the loading to whoever
 * receives it.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.ad.adapter.ImagePagerAdapter;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFHomeAppRecycleAdapter;
import com.synero.module.information.constant.InformationConstant;
import com.synero.module.information.model.AppInfoBean;
import com.synero.module.information.model.AppInfoPageBean;
import com.synero.module.information.model.MessageItemBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.widget.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Type-4 head row of the recommend flow: banner (ads), the ad above the apps (adsTopApp), the apps
 * in App_Show_Lines lines, and the messages with "更多消息" while more can be loaded. The row itself
 * takes no tap.
 */
public class IFFlowHeadViewHolder extends EfficientViewHolder<NewsAndCardBean> {
    public IFFlowHeadViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, NewsAndCardBean item) {
        AutoScrollViewPager viewPager = findViewByIdEfficient(R.id.ato_vpg);
        // hasAds needs a non-null collection with a non-empty ads list, so reading
        // item.ads.ads.size() below is safe.
        if (IFHeaderViewHolder.hasAds(item.ads)) {
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new ImagePagerAdapter(context, item.ads));
            // Auto-scroll starts only with two or more banner ads; a single ad stays still.
            if (item.ads.ads.size() > 1) {
                viewPager.startAutoScroll();
            }
        } else {
            viewPager.setVisibility(View.GONE);
        }
        // Hidden when adsTopApp has no ads; otherwise the view shows the first ad's first image
        // and dispatches that ad's link on tap.
        IFHeaderViewHolder.showImageAd(context, findViewByIdEfficient(R.id.iv_ad_top_app), item.adsTopApp);

        // 分页的应用（每页10个）按顺序展开
        List<AppInfoBean> apps = new ArrayList<>();
        // modulesPage wins whenever it has at least one page, even if every page's list is null;
        // modules is then ignored and the grid hides.
        if (item.modulesPage != null && item.modulesPage.size() > 0) {
            for (AppInfoPageBean page : item.modulesPage) {
                if (page.list != null) {
                    apps.addAll(page.list);
                }
            }
        } else if (item.modules != null) {
            apps.addAll(item.modules);
        }
        RecyclerView rv_apps = findViewByIdEfficient(R.id.rv_apps);
        if (apps.size() > 0) {
            rv_apps.setVisibility(View.VISIBLE);
            // The grid is horizontal, so the span count is the number of rows: App_Show_Lines
            // capped by the app count, and never below 1. If App_Show_Lines were 2, one app gives
            // 1 row and seven apps give 2 rows.
            int lines = Math.max(1, Math.min(InformationConstant.App_Show_Lines, apps.size()));
            rv_apps.setLayoutManager(new GridLayoutManager(context, lines, GridLayoutManager.HORIZONTAL, false));
            rv_apps.setAdapter(new IFHomeAppRecycleAdapter(context, apps));
        } else {
            rv_apps.setVisibility(View.GONE);
        }

        LinearLayout ll_message = findViewByIdEfficient(R.id.ll_message);
        TextView tv_more_message = findViewByIdEfficient(R.id.tv_more_message);
        // Message views are rebuilt on every bind, so clearing first keeps a recycled row from
        // piling up the old messages.
        ll_message.removeAllViews();
        List<MessageItemBean> messages = item.messageItemBeanList;
        if (messages != null) {
            for (final MessageItemBean message : messages) {
                TextView tv = new TextView(context);
                // The padding is in raw pixels, not dp.
                tv.setPadding(24, 12, 24, 12);
                tv.setText(message.title);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dispatcher.dispatch(message.dispatch, context);
                    }
                });
                ll_message.addView(tv);
            }
        }
        // The link shows only when more can be loaded and at least one message is already listed.
        tv_more_message.setVisibility(item.canMessageAddMore && messages != null && messages.size() > 0 ? View.VISIBLE : View.GONE);
        tv_more_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a broadcast with a fixed action and no extras; this row never loads
                // messages itself.
                context.sendBroadcast(new Intent("Action_Load_More_Message"));
            }
        });
    }

    /**
     * Tells the adapter the row as a whole takes no tap; only its inner views react.
     */
    @Override
    public boolean isClickable() {
        return false;
    }
}
