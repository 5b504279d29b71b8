/*
 * Shows a post's reward records as a pull-to-refresh list that loads another page when the last
 * item becomes visible. viewRefresh resets paging and requests the current page; viewLoadMore
 * requests the next page until the end is reached. Each response replaces or extends the shown
 * list, then advances or ends paging from its _meta fields.
 */
package com.synero.module.shaibar.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.RewardPersonBean;
import com.synero.module.shaibar.constant.ShaiBarConstant;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.viewholder.ShaiBarRewardDetailViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 帖子的打赏记录，extra "id" 为帖子 id
 */
public class ShaiBarRewardDetailActivity extends BaseWiseActivity {
    private PullToRefreshRecycleView mRefreshListView;
    private LoadMoreRecycleAdapter<RewardPersonBean> mAdapter;
    /**
     * Holds the paging state and the shown list; the adapter is built on mPagination.list itself,
     * and this class only changes that list in place.
     */
    private Pagination<RewardPersonBean> mPagination = new Pagination<>();
    private String threadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_reward_detail_activity);
        setTitleView("打赏记录");
        threadId = getIntent().getStringExtra("id");
        mRefreshListView = findViewById(R.id.rewardListRecycleView);
        RecyclerView recyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.shaibar_reward_detail_item, ShaiBarRewardDetailViewHolder.class, mPagination.list);
        recyclerView.setAdapter(mAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        // The first page is requested as soon as the views are set up.
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        // Resetting before the request makes a pull-to-refresh start over from the reset page.
        mPagination.reset();
        getRewardList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once end is set, no further requests go out until a refresh resets it.
        if (!mPagination.end) {
            getRewardList(mPagination.page);
        }
    }

    /**
     * pageNum is captured so the response knows which page it answers, even if the paging state
     * changed in the meantime.
     */
    private void getRewardList(final int pageNum) {
        RetrofitFactory.getRetrofitProxy(ShaiBarConstant.SHAIBAR_CREDIT_HOST, ShaiBarApi.class, false)
                .getRewardList("41300", threadId, pageNum + "", "20")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<RewardPersonBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<RewardPersonBean> data) {
                        // Page 1 replaces the list; later pages append to it.
                        if (pageNum == 1) {
                            mPagination.list.clear();
                        }
                        mPagination.list.addAll(data.getItems());
                        // For example, current_page 3 of page_count 3 ends paging, while page 1 of
                        // 3 calls pageAdd so the next load asks for another page.
                        if (data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        } else {
                            mPagination.pageAdd();
                        }
                        mAdapter.notifyDataSetChanged();
                        // Both complete calls run because the same handler serves refresh and
                        // load-more.
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        // The base class shows the toast; the spinners are then stopped so the
                        // list can be pulled again.
                        super.onHandleError(msg);
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                    }
                });
    }
}
