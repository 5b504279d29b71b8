/*
 * myList and moreList each back a four-column grid through their own adapter, so a change is a
 * list change followed by a notify call. tv_edit toggles isEdit, which decides what a tap on the
 * top grid does and whether a long press can drag. Every change between the lists and every
 * reorder sets changed. All three exits go through finishWithResult: a tap outside edit mode, the
 * title back and the system back. finishWithResult writes the lists only when changed is set.
 */
package com.synero.module.information.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.information.viewholder.IFChannelViewHolder;
import com.synero.module.library.base.BaseWiseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 频道管理。Extras: channelList (the tabs, home first when shown), orderchannelList (channels not
 * subscribed), pid. The home and recommended channels are fixed; in edit mode a tap moves a
 * subscribed channel to "更多频道", a drag reorders it, and a tap on "更多频道" subscribes one.
 * Outside edit mode a tap opens that tab. Closing returns isorder="yes" (and isclick="yes" with
 * "clickpositon" after a tap); a change is saved for pid with user_to_sort set.
 */
public class IFChangeCategoryActivity extends BaseWiseActivity {

    /**
     * myList holds the subscribed tabs in display order, including the home bean when it was
     * passed in. moreList holds the channels that are not subscribed.
     */
    private ArrayList<CategoryBean> myList = new ArrayList<>();
    private ArrayList<CategoryBean> moreList = new ArrayList<>();
    private EfficientRecyclerAdapter<CategoryBean> myAdapter;
    private EfficientRecyclerAdapter<CategoryBean> moreAdapter;
    private TextView tv_edit;
    private String pid;
    /**
     * isEdit decides whether a tap on the top grid opens a tab or moves it down, and whether a
     * long press starts a drag.
     */
    private boolean isEdit = false;
    /**
     * changed is set by any move or reorder. Only when it is true does finishWithResult write
     * preferences.
     */
    private boolean changed = false;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_change_category_activity);
        setTitleView("频道管理");

        pid = getIntent().getStringExtra("pid");
        List<CategoryBean> channels = (List<CategoryBean>) getIntent().getSerializableExtra("channelList");
        List<CategoryBean> others = (List<CategoryBean>) getIntent().getSerializableExtra("orderchannelList");
        if (channels != null) {
            myList.addAll(channels);
        }
        if (others != null) {
            moreList.addAll(others);
        }
        // The views are built after both lists are filled, because the adapters wrap these lists
        // directly.
        initView();
    }

    private void initView() {
        tv_edit = findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling edit mode saves nothing by itself; saving happens only on exit.
                isEdit = !isEdit;
                tv_edit.setText(isEdit ? "完成" : "编辑");
            }
        });

        RecyclerView rv_my = findViewById(R.id.rv_my_channel);
        rv_my.setLayoutManager(new GridLayoutManager(this, 4));
        myAdapter = new EfficientRecyclerAdapter<>(R.layout.if_channel_item, IFChannelViewHolder.class, myList);
        myAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CategoryBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CategoryBean> adapter, View view, CategoryBean bean, int position) {
                if (!isEdit) {
                    // The position is the index in myList, home bean included, and is returned as
                    // it is.
                    finishWithResult(position);
                } else if (!isFixed(bean)) {
                    // The channel moves to the front of the more grid. For example, removing the
                    // item at position 3 makes it moreList's first entry.
                    myList.remove(position);
                    moreList.add(0, bean);
                    changed = true;
                    myAdapter.notifyDataSetChanged();
                    moreAdapter.notifyDataSetChanged();
                }
            }
        });
        rv_my.setAdapter(myAdapter);
        // Drags are allowed in all four directions because the view is a grid. The swipe flags are
        // 0, so swiping does nothing.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean isLongPressDragEnabled() {
                // A drag starts on long press only while in edit mode.
                return isEdit;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                int fromPos = from.getAdapterPosition();
                int toPos = to.getAdapterPosition();
                // A fixed item cannot be dragged and nothing can be dropped onto a fixed slot, so
                // the home and recommended channels keep their positions.
                if (isFixed(myList.get(fromPos)) || isFixed(myList.get(toPos))) {
                    return false;
                }
                // The two positions are swapped in the list and reported as moved, which keeps the
                // list and the grid in the same order.
                Collections.swap(myList, fromPos, toPos);
                changed = true;
                myAdapter.notifyItemMoved(fromPos, toPos);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(rv_my);

        RecyclerView rv_more = findViewById(R.id.rv_more_channel);
        rv_more.setLayoutManager(new GridLayoutManager(this, 4));
        moreAdapter = new EfficientRecyclerAdapter<>(R.layout.if_channel_item, IFChannelViewHolder.class, moreList);
        moreAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CategoryBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CategoryBean> adapter, View view, CategoryBean bean, int position) {
                // Subscribing works whether or not edit mode is on. The channel is appended to the
                // end of the subscribed grid.
                moreList.remove(position);
                myList.add(bean);
                changed = true;
                myAdapter.notifyDataSetChanged();
                moreAdapter.notifyDataSetChanged();
            }
        });
        rv_more.setAdapter(moreAdapter);
    }

    /**
     * The home tab and the recommended channels always come from the server, so they stay.
     */
    private boolean isFixed(CategoryBean bean) {
        // equals is called on the literals, so a bean whose id and tj are both null counts as not
        // fixed instead of throwing.
        return "-1".equals(bean.id) || "1".equals(bean.tj);
    }

    /**
     * Saves the groups IFMainFragment reads back (the home bean is not saved) and closes.
     * clickPosition is the tapped tab, or -1.
     */
    private void finishWithResult(int clickPosition) {
        if (changed) {
            // myList is split in order: the home bean is skipped, recommended beans go to
            // recommend and the rest to subscribe. For example, [home, A(tj "1"), B, C] gives
            // recommend [A] and subscribe [B, C], each with is_subscribe "1".
            ArrayList<CategoryBean> recommend = new ArrayList<>();
            ArrayList<CategoryBean> subscribe = new ArrayList<>();
            for (CategoryBean bean : myList) {
                if ("-1".equals(bean.id)) {
                    continue;
                }
                if ("1".equals(bean.tj)) {
                    recommend.add(bean);
                } else {
                    bean.is_subscribe = "1";
                    subscribe.add(bean);
                }
            }
            for (CategoryBean bean : moreList) {
                // Every bean in the more grid is marked is_subscribe "0" before it is saved as the
                // Append group.
                bean.is_subscribe = "0";
            }
            // Each key ends with pid. For example, pid "5" gives "Recommend_CategoryBean5", and
            // the Subscribe, Append and user_to_sort keys follow the same pattern.
            PreferenceUtil.putString(getContext(), "Recommend_CategoryBean" + pid, JSONUtils.toJson(recommend));
            PreferenceUtil.putString(getContext(), "Subscribe_CategoryBean" + pid, JSONUtils.toJson(subscribe));
            PreferenceUtil.putString(getContext(), "Append_CategoryBean" + pid, JSONUtils.toJson(moreList));
            PreferenceUtil.putBoolean(getContext(), "user_to_sort" + pid, true);
        }
        Intent data = new Intent();
        // isorder is always "yes", even when nothing changed; the click extras are added only for
        // a real tab tap.
        data.putExtra("isorder", "yes");
        if (clickPosition >= 0) {
            data.putExtra("isclick", "yes");
            // The spelling "clickpositon" is the one IFMainFragment reads.
            data.putExtra("clickpositon", clickPosition);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void viewBack() {
        // The title back uses -1, so edits are saved and no click extras are sent.
        finishWithResult(-1);
    }

    @Override
    public void onBackPressed() {
        // System back follows the same path as the title back, so unsaved edits are not lost.
        finishWithResult(-1);
    }
}
