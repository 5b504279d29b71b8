/*
 * Lists the review programs passed in as a ReviewData argument and reports the tapped program by
 * broadcast. Loading is lazy and runs once, guarded by mHasLoadedOnce. It is started either from
 * setUserVisibleHint, once the activity is set, or from onViewCreated, whichever first finds the
 * fragment visible. viewRefresh adds the items, selects the first one whose play_now is "1" and
 * scrolls to it through MoveToPosition. The root view is cached in a field, so the list setup and
 * listeners are built only on the first onCreateView.
 */
package com.synero.module.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.live.R;
import com.synero.module.live.activity.LiveChannelDetailActivity;
import com.synero.module.live.bean.ReviewChannelBean;
import com.synero.module.live.bean.ReviewData;
import com.synero.module.live.viewholder.LiveReviewViewHolder;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;


public class LiveReviewFragment extends BaseFragment {
    private BaseWiseActivity mActivity;
    private PullToRefreshRecycleView mRefreshListView;
    private LoadMoreRecycleAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Shared by reference with the adapter, which reads its rows from this list.
     */
    private Pagination<ReviewChannelBean> mPagination = new Pagination<>();
    /**
     * Read from the arguments in onCreate; viewRefresh reads its items, so it must be set before
     * loading.
     */
    private ReviewData reviewData;
    private View view;
    /**
     * move is set to true by every branch of MoveToPosition, and mIndex keeps its last target
     * position.
     */
    public boolean move = false;
    public int mIndex = 0;
    private boolean mHasLoadedOnce;

    public static LiveReviewFragment newInstance(ReviewData reviewData) {
        LiveReviewFragment fragment = new LiveReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("reviewData", reviewData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A non-null mActivity means onCreate has run. Before that, the visible hint only reaches
        // super, and onViewCreated performs the first load instead.
        if (mActivity != null && isVisibleToUser) {
            if (mHasLoadedOnce == false) {
                mHasLoadedOnce = true;
                viewRefresh();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        if (getArguments() != null) {
            reviewData = (ReviewData) getArguments().getSerializable("reviewData");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This covers a fragment that is already visible when its view is created, for example
        // when setUserVisibleHint ran before onCreate.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once. Later calls return the same cached view with its adapter
        // and listeners already attached.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.live_review_channel_fragment, null);
            mRefreshListView = view.findViewById(R.id.reviewListRecycleView);
            mRecyclerView = mRefreshListView.getRefreshableView();
            mLayoutManager = new LinearLayoutManager(getContext());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL,
                    0, ContextCompat.getColor(getContext(), com.synero.module.framework.R.color.DividerLineGray)));
            mAdapter = new LoadMoreRecycleAdapter(R.layout.live_review_program_item, LiveReviewViewHolder.class, mPagination.list);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(EfficientAdapter efficientAdapter, View view, Object item, int position) {
                    // Rows whose play_now is "-1" ignore taps: no selection change and no
                    // broadcast.
                    if ("-1".equals(mPagination.list.get(position).getPlay_now())) {
                        return;
                    }
                    // Selection is single. For example, a tap on position 2 of four rows leaves
                    // only row 2 selected.
                    for (int i = 0; i < mPagination.list.size(); i++) {
                        mPagination.list.get(i).setSelect(false);
                        if (i == position) {
                            mPagination.list.get(i).setSelect(true);
                        }
                    }
                    // Sends the tapped program under "playBean" with the REVIEWDATA action of
                    // LiveChannelDetailActivity.
                    Intent intent = new Intent();
                    intent.setAction(LiveChannelDetailActivity.REVIEWDATA);
                    intent.putExtra("playBean", mPagination.list.get(position));
                    mActivity.sendBroadcast(intent);
                    // The whole list is redrawn, because the previously selected row also changed.
                    mAdapter.notifyDataSetChanged();
                }
            });
            mRefreshListView.setPullToRefreshEnabled(false);
            mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    viewRefresh();
                }
            });
            mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // viewLoadMore only calls the base implementation.
                    viewLoadMore();
                }
            });
        }
        return view;
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Adds every item of reviewData to the shared list and redraws it before searching for the
        // current program.
        mPagination.list.addAll(reviewData.getItems());
        mAdapter.notifyDataSetChanged();
        // This local shadows the mIndex field and falls back to 0 when no item has play_now "1".
        // The field is updated inside MoveToPosition.
        int mIndex = 0;
        for (int i = 0; i < mPagination.list.size(); i++) {
            // The first match wins: the loop stops there, so at most one row is selected.
            if ("1".equals(mPagination.list.get(i).getPlay_now())) {
                mPagination.list.get(i).setSelect(true);
                mIndex = i;
                break;
            }
        }
        MoveToPosition(mIndex);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }

    /**
     * Brings position n into view based on the visible range. If n is at or above the first
     * visible item, scrollToPosition is used. If n is on screen, the list scrolls by the child's
     * top offset so that row reaches the top. For example, with first 3 and last 8, n = 5 reads
     * child 2. Otherwise scrollToPosition brings it into view.
     */
    public void MoveToPosition(int n) {
        mIndex = n;
        // Before layout, both lookups return NO_POSITION (-1), so any n of 0 or more falls through
        // to the last branch.
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.scrollToPosition(n);
            move = true;
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            move = true;
            mRecyclerView.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.scrollToPosition(n);
            move = true;
        }
    }
}
