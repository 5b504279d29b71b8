/*
 * Base adapter for ListView and GridView. getView reuses a recycled row or inflates itemLayoutId,
 * then passes the row and its item to the subclass's setData. Subclasses find child views through
 * getViewFromHolder, which caches each lookup by id in the row's tag, so binding a recycled row
 * again skips findViewById.
 */
package com.synero.module.library.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * ListView/GridView 的通用适配器：每项用 itemLayoutId 布局，子类在 setData 里填数据
 */
public abstract class SuperAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> list;
    private int itemLayoutId;

    public SuperAdapter(Context context, List<T> list, int itemLayoutId) {
        this.context = context;
        this.list = list;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so they change whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false, so the parent's layout params apply, and the list view adds
            // the row itself.
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        }
        setData(position, convertView, getItem(position));
        return convertView;
    }

    protected abstract void setData(int position, View itemView, T item);

    /**
     * 在 itemView 中查找 id 的控件，查过的缓存在 itemView 的 tag 里
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V getViewFromHolder(View itemView, int id) {
        // The row's tag is reserved for this cache; if a subclass stored anything else in the tag,
        // this cast would throw.
        SparseArray<View> holder = (SparseArray<View>) itemView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            itemView.setTag(holder);
        }
        View view = holder.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // An id that is not found is cached as null, so it is looked up again on the next
            // call.
            holder.put(id, view);
        }
        return (V) view;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 设置文字，null 显示为空
     */
    protected void setText(TextView textView, String text) {
        textView.setText(text == null ? "" : text);
    }
}
