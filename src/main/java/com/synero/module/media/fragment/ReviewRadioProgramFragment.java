/*
 * Shows a channel's passed-in radio programs in a vertical list with pull-to-refresh off, and
 * announces a tapped playable item by broadcast instead of starting a screen. The channel id, name
 * and program bean arrive through newInstance arguments and are read in onCreate; the list view is
 * built once in onCreateView and cached. The mHasLoadedOnce flag ensures a single adapter refresh
 * the first time the fragment is both created and visible, whether setUserVisibleHint or
 * onViewCreated sees that first.
 */
package com.synero.module.media.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.media.R;
import com.synero.module.media.model.MediaPageProgramBean;
import com.synero.module.media.model.MediaPageProgramItemBean;
import com.synero.module.media.viewholder.ReviewRadioProgramViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

public class ReviewRadioProgramFragment extends BaseFragment {

    /**
     * Action string of the broadcast sent on each playable tap; receivers must register for this
     * exact value.
     */
    public static final String RADIOACTION = "com.synero.media.radio";

    /**
     * 整个界面最大的布局
     */
    private PullToRefreshRecycleView mRefreshListView;
    private LoadMoreRecycleAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * 从上个页面传过来的参数
     */
    private String mChannelid;
    private String mChannelName;
    private MediaPageProgramBean mReviewProgram;
    private BaseWiseActivity mActivity;

    /**
     * Set by whichever of setUserVisibleHint and onViewCreated first sees the fragment visible, so
     * the refresh runs once.
     */
    public boolean mHasLoadedOnce;

    public static ReviewRadioProgramFragment newInstance(String channelId, String channelName, MediaPageProgramBean programBean) {
        ReviewRadioProgramFragment newsFragment = new ReviewRadioProgramFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelid", channelId);
        bundle.putString("title", channelName);
        //传一个实体对象需要继承serializable
        bundle.putSerializable("program", programBean);
        newsFragment.setArguments(bundle);

        return newsFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("mHasLoadedOnce", toString());
        // Hints delivered before onCreate find mActivity null and are skipped.
        if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            getNewsList();
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        mActivity = (BaseWiseActivity) getActivity();
        // 取参数
        if (getArguments() != null) {
            mChannelid = getArguments().getString("channelid");
            mChannelName = getArguments().getString("title");
            // Must be present: initView calls getItems() on it without a null check.
            mReviewProgram = (MediaPageProgramBean) getArguments().getSerializable("program");

            Log.e("message", "" + mReviewProgram);


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is cached across view recreation, so the adapter and click listener are set up
        // only once.
        if (mRefreshListView == null) {
            initView();
        }

        return mRefreshListView;
    }

    //初始化试图
    private void initView() {

        // 下拉刷新列表
        mRefreshListView = new PullToRefreshRecycleView(getContext());
        RecyclerView rv = mRefreshListView.getRefreshableView();
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        rv.setBackgroundColor(Color.WHITE);
        mRefreshListView.setPullToRefreshEnabled(false);//是否显示下拉刷新
        mAdapter = new LoadMoreRecycleAdapter(R.layout.media_review_radio_program_item, ReviewRadioProgramViewHolder.class, mReviewProgram.getItems());
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MediaPageProgramItemBean>() {
            @Override
            public void onItemClick(EfficientAdapter<MediaPageProgramItemBean> efficientAdapter, View view, MediaPageProgramItemBean mediaPageProgramItemBean, int i) {

                // Only play_now values "0" and "1" react to a tap; other values, or null, do
                // nothing.
                if ("0".equals(mediaPageProgramItemBean.getPlay_now()) || "1".equals(mediaPageProgramItemBean.getPlay_now())) {
                    Jzvd.releaseAllVideos();//释放正在播放的视频
                    Log.i("title + url = ", mediaPageProgramItemBean.getProgram_name() + " " + mediaPageProgramItemBean.getPlay_url());
                    // The broadcast carries the channel name (not the program name) as title, the
                    // item's URL, and its adapter position i, e.g. 2 for the third row.
                    Intent intent = new Intent(RADIOACTION);
                    intent.putExtra("title", mChannelName);
                    intent.putExtra("url", mediaPageProgramItemBean.getPlay_url());
                    intent.putExtra("position", i);
                    // Sent through the hosting activity, so the tap needs the fragment to be
                    // attached.
                    getActivity().sendBroadcast(intent);
                }
            }
        });
        rv.setAdapter(mAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Handles a visibility hint that came before the view existed.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            getNewsList();
        }
    }

    private void getNewsList() {
        // Data is already in the adapter; this only redraws the rows.
        mAdapter.notifyDataSetChanged();
    }
}
