/*
 * The districts from the intent are copied into areaList, which the adapter shows directly in a
 * four-column grid. A tap is the only path in this class that sets a result. It writes both
 * preferences before returning, so the caller can read them as soon as the result arrives.
 */
package com.synero.module.information.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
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
import java.util.List;

/**
 * 切换区县。Extras: ChangeAreaList (the districts), pid. A tap saves the list as "areaJson"+pid and
 * the chosen index as "areapos"+pid, which IFMainFragment reads back, and returns ischange="yes".
 */
public class IFChangeAreaActivity extends BaseWiseActivity {

    /**
     * The adapter is given this same list, so it is filled before the adapter is created.
     */
    private ArrayList<CategoryBean> areaList = new ArrayList<>();
    private String pid;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_change_area_activity);
        setTitleView("切换区县");

        pid = getIntent().getStringExtra("pid");
        // The cast is unchecked. A missing extra leaves the grid empty.
        List<CategoryBean> areas = (List<CategoryBean>) getIntent().getSerializableExtra("ChangeAreaList");
        if (areas != null) {
            areaList.addAll(areas);
        }

        RecyclerView rv_area = findViewById(R.id.rv_area);
        rv_area.setLayoutManager(new GridLayoutManager(this, 4));
        EfficientRecyclerAdapter<CategoryBean> adapter = new EfficientRecyclerAdapter<>(R.layout.if_channel_item, IFChannelViewHolder.class, areaList);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CategoryBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CategoryBean> adapter, View view, CategoryBean bean, int position) {
                // Keys end with pid. For example, pid "12" gives "areaJson12" and "areapos12"; a
                // null pid gives "areaJsonnull".
                PreferenceUtil.putString(getContext(), "areaJson" + pid, JSONUtils.toJson(areaList));
                // The saved position indexes into the list saved just above, so the list order and
                // the index must come from the same areaList.
                PreferenceUtil.putInt(getContext(), "areapos" + pid, position);
                Intent data = new Intent();
                data.putExtra("ischange", "yes");
                setResult(RESULT_OK, data);
                finish();
            }
        });
        rv_area.setAdapter(adapter);
    }
}
