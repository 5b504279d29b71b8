/*
 * Shows the board's home screen: a horizontal row of circle tags above a pull-to-refresh, paged
 * list of threads, plus a button that opens the post page. onCreate builds both lists and then
 * sends the category request and the first page request, which run at the same time. The category
 * reply fills circles and sets the static REWARD_CONFIG. Tag clicks, pull-to-refresh and returning
 * from the post page all call viewRefresh, while reaching the last row calls viewLoadMore. The
 * selected circle in nowCircle and the page state in mPagination are shared by every request, so
 * each list request filters by whatever circle is current when it is sent.
 */
package com.synero.module.shaibar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;
import com.synero.module.shaibar.adapter.ShaiBarbbsMainTypeAdapter;
import com.synero.module.shaibar.bean.ShaiBarCategoryBean;
import com.synero.module.shaibar.bean.ShaiBarCircleItemBean;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.http.ShaiBarApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 晒吧首页：圈子切换和帖子列表，右下角发帖。
 * 圈子和发帖话题存入 "shaibar_circle_categorys"、"shaibar_topics"，供发帖页读取
 */
public class ShaiBarNobbsMainFragment extends BaseFragment {
    /**
     * 1 时帖子详情显示打赏，取自服务端晒吧配置
     */
    public static int REWARD_CONFIG = 0;

    private PullToRefreshRecycleView mRefreshListView;
    private ShaiBarbbsMainTypeAdapter mAdapter;
    /**
     * mPagination.list is the same list object the thread adapter was built with, so rows must be
     * changed in place (clear/add) rather than by assigning a new list, or the adapter would keep
     * showing the old one.
     */
    private Pagination<ShaiBarHomeTypeBean> mPagination = new Pagination<>();
    /**
     * Holds only real circles. The "all" tag is not stored here; CircleAdapter adds it as position
     * 0.
     */
    private List<ShaiBarCircleItemBean> circles = new ArrayList<>();
    private CircleAdapter circleAdapter;
    /**
     * 当前圈子，null 为全部
     */
    private ShaiBarCircleItemBean nowCircle;
    /**
     * 打开过发帖页，回来时刷新列表
     */
    private boolean refreshOnResume;

    public static ShaiBarNobbsMainFragment newInstance() {
        return new ShaiBarNobbsMainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_nobbs_main_fragment);
        setTitleView("晒吧");
        initView(getContentView());
        // The category and thread requests do not depend on each other. Threads load for "all"
        // because nowCircle is still null at this point.
        getCategories();
        viewRefresh();
    }

    private void initView(View view) {
        RecyclerView rcvCircles = view.findViewById(R.id.rcv_circles);
        rcvCircles.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        circleAdapter = new CircleAdapter();
        rcvCircles.setAdapter(circleAdapter);

        mRefreshListView = view.findViewById(R.id.threadListRecycleView);
        RecyclerView recyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        // The adapter keeps this reference, so getThreadList only needs notifyDataSetChanged after
        // editing mPagination.list.
        mAdapter = new ShaiBarbbsMainTypeAdapter(mPagination.list);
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

        view.findViewById(R.id.btnRelease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未登录时 isLogin 会打开登录页
                if (!isLogin()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ShaiBarFaTieActivity.class);
                // Passes circle name and id only when a specific circle is selected. With "all"
                // selected the post page gets no circle extras.
                intent.putExtra("fromtype", "1");
                if (nowCircle != null) {
                    intent.putExtra("CirlceName", nowCircle.getName());
                    intent.putExtra("CircleId", nowCircle.getId());
                }
                // Set before leaving so that the next onResume reloads the list once and shows the
                // new thread, whether or not a thread was actually posted.
                refreshOnResume = true;
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so later resumes without a visit to the post page
        // do not reload.
        if (refreshOnResume) {
            refreshOnResume = false;
            viewRefresh();
        }
    }

    /**
     * 圈子、话题和打赏开关
     */
    private void getCategories() {
        // Runs once per onCreate. Pull-to-refresh reloads threads only and never reloads the
        // circles.
        RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class).getCategories()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShaiBarCategoryBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ShaiBarCategoryBean bean) {
                        // A static field, so the value outlives this fragment and is read from
                        // other screens until the next category reply overwrites it.
                        REWARD_CONFIG = bean.getReward_config();
                        PreferenceUtil.putString(getActivity(), "shaibar_circle_categorys", JSONUtils.toJson(bean.getCircles()));
                        PreferenceUtil.putString(getActivity(), "shaibar_topics", JSONUtils.toJson(bean.getTopics()));
                        // Replaces the list in place so CircleAdapter, which reads circles
                        // directly, stays in step. Its count becomes circles.size() + 1.
                        circles.clear();
                        circles.addAll(bean.getCircles());
                        circleAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void viewRefresh() {
        // Resets paging and then requests the page that mPagination now reports. getThreadList
        // treats page 1 as a refresh and clears the old rows.
        mPagination.reset();
        getThreadList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once the last page has been reached, scrolling to the end sends no more requests until a
        // refresh resets the state.
        if (!mPagination.end) {
            getThreadList(mPagination.page);
        }
    }

    private void getThreadList(final int pageNum) {
        // The "all" tag (nowCircle null) sends an empty cate_id, which the API takes as every
        // circle.
        String cateId = nowCircle == null ? "" : nowCircle.getId();
        RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class).getThreadList(cateId, pageNum + "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ShaiBarThreadsDetailBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ShaiBarThreadsDetailBean> data) {
                        // Old rows are dropped only when page 1 arrives, so a refresh keeps the
                        // old list on screen until the new data is in, and later pages append.
                        if (pageNum == 1) {
                            mPagination.list.clear();
                        }
                        // Each thread is wrapped in a ShaiBarHomeTypeBean tagged with show_type 5,
                        // which the shared type adapter uses to pick its row layout.
                        for (ShaiBarThreadsDetailBean item : data.getItems()) {
                            ShaiBarHomeTypeBean bean = new ShaiBarHomeTypeBean();
                            bean.show_type = 5;
                            bean.setBaoliaoItem(item);
                            mPagination.list.add(bean);
                        }
                        // For example, with page_count 3, pages 1 and 2 advance the page and page
                        // 3 marks the end, so further load-more calls do nothing.
                        if (data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        } else {
                            mPagination.pageAdd();
                        }
                        mAdapter.notifyDataSetChanged();
                        // One callback serves both refresh and load-more, so both indicators are
                        // stopped whichever one started the request.
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        // Only the indicators are stopped on failure. The page is not advanced, so
                        // the next load-more asks for the same page again.
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                    }
                });
    }

    /**
     * 圈子标签：第一个是"全部"，点选后按圈子重新加载
     */
    private class CircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shaibar_gv_tags_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView tvTag = holder.itemView.findViewById(R.id.tv_tag);
            // Position 0 is the "all" tag (null). Later positions map to circles shifted by one,
            // e.g. position 3 shows circles.get(2).
            final ShaiBarCircleItemBean circle = position == 0 ? null : circles.get(position - 1);
            tvTag.setText(circle == null ? "全部" : circle.getName());
            // Compares by reference, so null matches the "all" tag and a circle is highlighted
            // only if it is the same object held in nowCircle.
            boolean selected = circle == nowCircle;
            tvTag.setTextColor(getResources().getColor(selected ? R.color.StandardBlue : R.color.CommonGray));
            tvTag.setBackgroundResource(selected ? R.drawable.shaibar_tag_stroke_blue : R.drawable.shaibar_tag_stroke_gray);
            tvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinds all tags to move the highlight, then restarts paging from page 1 for
                    // the new circle.
                    nowCircle = circle;
                    notifyDataSetChanged();
                    viewRefresh();
                }
            });
        }

        @Override
        public int getItemCount() {
            return circles.size() + 1;
        }
    }
}
