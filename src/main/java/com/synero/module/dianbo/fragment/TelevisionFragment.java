/*
 * Shows a pull-to-refresh list of on-demand categories of one type, fetched 20 at a time through
 * LiveApi.getCategories. Each non-empty page becomes one LiveItem row, rendered by
 * LiveItemViewHolder through LoadMoreRecycleAdapter. mPagination holds the page counter and the
 * row list the adapter reads, so the list is changed in place and followed by
 * notifyDataSetChanged. Pull-to-refresh clears and reloads from the start, and reaching the last
 * row requests the next page.
 */
package com.synero.module.dianbo.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.dianbo.R;
import com.synero.module.dianbo.api.LiveApi;
import com.synero.module.dianbo.bean.LiveBean;
import com.synero.module.dianbo.bean.LiveItem;
import com.synero.module.dianbo.constant.LiveConstant;
import com.synero.module.dianbo.viewholder.LiveItemViewHolder;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TelevisionFragment extends BaseFragment {

    private PullToRefreshRecycleView pullToRefreshRecycleView;
    private RecyclerView recyclerView;
    private LoadMoreRecycleAdapter<LiveItem> moreRecycleAdapter;
    private List<LiveBean> liveBeans = new ArrayList<>();
    /**
     * Sent as the tpe query; stays 0 when the fragment has no arguments.
     */
    private int type;
    /**
     * Its list object is handed to the adapter, so it must be mutated, never replaced.
     */
    private Pagination<LiveItem> mPagination = new Pagination<>();

    public static TelevisionFragment newInstance(int type) {
        TelevisionFragment pagerFragment = new TelevisionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        pagerFragment.setArguments(bundle);
        return pagerFragment;
    }

    /**
     * showTitleBar true adds a title bar named name; showBack false hides its left image with
     * INVISIBLE, which keeps its space.
     */
    public static TelevisionFragment newInstance(int type, boolean showTitleBar, String name, boolean showBack) {
        TelevisionFragment pagerFragment = new TelevisionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("showTitleBar", showTitleBar);
        bundle.putString("titleName", name);
        bundle.putBoolean("showBack", showBack);
        pagerFragment.setArguments(bundle);
        return pagerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.television_fragment_layout);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            // Without these arguments no title bar is shown, and when one is shown the back image
            // stays visible unless showBack is false.
            boolean showTitleBar = getArguments().getBoolean("showTitleBar", false);
            if (showTitleBar) {
                boolean showBack = getArguments().getBoolean("showBack", true);
                if (showBack) {
                    setTitleView(getArguments().getString("titleName", ""));
                } else {
                    setTitleView(getArguments().getString("titleName", "")).getLeftImage().setVisibility(View.INVISIBLE);
                }
            }
        }

        // Runs after setContentView, since initView looks up views in the content view.
        initView();
    }


    private void initView() {
        pullToRefreshRecycleView = getContentView().findViewById(R.id.rvData);
        recyclerView = pullToRefreshRecycleView.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        moreRecycleAdapter = new LoadMoreRecycleAdapter<>(R.layout.television_gridview_item, LiveItemViewHolder.class, mPagination.list);
        recyclerView.setAdapter(moreRecycleAdapter);
        pullToRefreshRecycleView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });

        pullToRefreshRecycleView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });

        // Triggers the first load as soon as the fragment is created.
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Rows are cleared and redrawn at once, before the request, so old content disappears
        // while the reload runs.
        mPagination.reset();
        mPagination.list.clear();
        moreRecycleAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Requests mPagination.page, which pageAdd advanced after the last non-empty page.
        getData();
    }

    private void getData() {

        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // since both handlers touch views.
        RetrofitFactory.getRetrofitProxy(LiveConstant.Live_Host, LiveApi.class, false)
                .getCategories(type + "", mPagination.page + "", "20").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<LiveBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<LiveBean> data) {
                        // Clearing again on the first page drops any rows added since viewRefresh
                        // cleared the list, so a first-page response replaces rather than appends.
                        if (mPagination.page == 1) {
                            mPagination.list.clear();
                        }

                        // Marks the end once the server's current page reaches its page count,
                        // e.g. current_page 3 of page_count 3; a page_count of 0 also ends it.
                        if (data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        }

                        // An empty or null page adds no row and does not advance the page, so the
                        // next load requests the same page again. The list is redrawn either way,
                        // as a cleared first page leaves no rows.
                        if (data.items != null && data.items.size() > 0) {
                            LiveItem liveItem = new LiveItem();
                            liveItem.liveBeans = data.items;
                            mPagination.list.add(liveItem);
                            mPagination.pageAdd();
                        }
                        moreRecycleAdapter.notifyDataSetChanged();

                        // Both indicators are stopped whichever action started the load.
                        pullToRefreshRecycleView.onRefreshComplete();
                        pullToRefreshRecycleView.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        // The page counter is left as it was, so a later load more asks for the
                        // same page again.
                        super.onHandleError(msg);
                        pullToRefreshRecycleView.onRefreshComplete();
                        pullToRefreshRecycleView.onLoadingMoreComplete();
                    }
                });
    }
}
