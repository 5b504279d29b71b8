package com.synero.module.live.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.live.R;
import com.synero.module.live.bean.BoutiqueBean;
import com.synero.module.live.bean.DianBoVideoBean;
import com.synero.module.live.viewholder.LiveBoutiqueDetailViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

/**
 * 标题：精品栏目详情
 */
public class LiveEpisodeDetailActivity extends BaseWiseActivity {
    private BoutiqueBean boutiqueBean;//精品栏目
    private PullToRefreshRecycleView detailListRecycleView;
    private RecyclerView mRecylerView;
    private LoadMoreRecycleAdapter<DianBoVideoBean> moreRecycleAdapter;
    /**
     * The adapter is built over mPagination.list. headleData adds to that list and then notifies
     * the adapter.
     */
    private Pagination<DianBoVideoBean> mPagination = new Pagination<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_boutique_detail_activity);
        // The caller must put a BoutiqueBean under "dianBoItem", because its name is read on the
        // next line.
        boutiqueBean = (BoutiqueBean) getIntent().getSerializableExtra("dianBoItem");
        setTitleView(boutiqueBean.getName());
        initView();
    }

    private void initView() {
        detailListRecycleView = findViewById(R.id.detailListRecycleView);
        mRecylerView = detailListRecycleView.getRefreshableView();
        moreRecycleAdapter = new LoadMoreRecycleAdapter<>(R.layout.live_boutique_detail_item,
                LiveBoutiqueDetailViewHolder.class, mPagination.list);
        initVerticalRecycleView(mRecylerView);
        mRecylerView.setAdapter(moreRecycleAdapter);
        moreRecycleAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<DianBoVideoBean>() {
            @Override
            public void onItemClick(EfficientAdapter<DianBoVideoBean> adapter, View view, DianBoVideoBean item, int position) {
                Dispatcher.dispatch("native://dianbo" + "?act=detail" + "&id=" + item.getId() + "&pid=" + item.getPid(),
                        getContext());
            }
        });
        // Runs after the adapter is attached, so the notify in headleData redraws the list that is
        // already on screen.
        headleData();
    }

    private void headleData() {
        for (DianBoVideoBean video : boutiqueBean.getItems()) {
            mPagination.list.add(video);
        }
        moreRecycleAdapter.notifyDataSetChanged();
    }
}
