/*
 * Keeps every page view that ViewPager removes in a scrap list and passes the last one back as
 * convertView when the next page is created. Subclasses must therefore rebind every field of a
 * reused view in getView.
 */
package com.synero.module.library.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用页面视图的 PagerAdapter：移除的页面视图留作下一页的 convertView，用法同 BaseAdapter.getView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> scrapViews = new ArrayList<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the most recently scrapped view, or null when the list is empty; in the null case
        // getView has to inflate a new view.
        View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        scrapViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);
}
