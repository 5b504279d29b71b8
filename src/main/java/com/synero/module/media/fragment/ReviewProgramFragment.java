/*
 * Shows a channel's passed-in program list in a vertical list with pull-to-refresh turned off, and
 * opens PlayVideoActivity for a tapped item that is playable. The program data, type and image URL
 * arrive through newInstance arguments and are read back in onCreate. The list view is built once
 * in onCreateView and cached in mRefreshListView. The first time the fragment is both created and
 * visible, through setUserVisibleHint or onViewCreated, mHasLoadedOnce flips and the adapter is
 * refreshed; no fetch happens here. Playing videos are released when an item opens and when the
 * fragment is destroyed.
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
import com.synero.module.media.activity.PlayVideoActivity;
import com.synero.module.media.model.MediaPageProgramBean;
import com.synero.module.media.model.MediaPageProgramItemBean;
import com.synero.module.media.viewholder.ReviewProgramViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

public class ReviewProgramFragment extends BaseFragment {


    private String type;
    /**
     * Defaults to empty, but onCreate replaces it with the argument, which is null if the key was
     * never set.
     */
    private String imageUrl = "";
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
     * Ensures the one-time refresh runs once, whichever of setUserVisibleHint and onViewCreated
     * sees the fragment visible first.
     */
    public boolean mHasLoadedOnce;

    public static ReviewProgramFragment newInstance(String channelid, String channelName, MediaPageProgramBean programBean, String type, String imageUrl) {
        ReviewProgramFragment newsFragment = new ReviewProgramFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelid", channelid);
        bundle.putString("title", channelName);
        bundle.putString("type", type);
        //传一个实体对象需要继承serializable
        bundle.putSerializable("program", programBean);
        bundle.putString("imageUrl", imageUrl);
        newsFragment.setArguments(bundle);

        return newsFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", toString());
        // The mActivity check skips hints that arrive before onCreate has run.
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
            mReviewProgram = (MediaPageProgramBean) getArguments().getSerializable("program");
            type = getArguments().getString("type");
            imageUrl = getArguments().getString("imageUrl");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the cached view when the fragment's view is recreated, so the list and its
        // adapter are built only once per instance.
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
        // Requires the "program" argument: a null program fails here on getItems().
        mAdapter = new LoadMoreRecycleAdapter(R.layout.media_review_program_item, ReviewProgramViewHolder.class, mReviewProgram.getItems());
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MediaPageProgramItemBean>() {
            @Override
            public void onItemClick(EfficientAdapter<MediaPageProgramItemBean> efficientAdapter, View view, MediaPageProgramItemBean mediaPageProgramItemBean, int i) {

                // Only items whose play_now is the string "0" or "1" open the player; any other
                // value, including null, ignores the tap.
                if ("0".equals(mediaPageProgramItemBean.getPlay_now()) || "1".equals(mediaPageProgramItemBean.getPlay_now())) {
                    Jzvd.releaseAllVideos();//释放正在播放的视频
                    // Forwards the fragment's type and imageUrl along with the item's URL and
                    // name.
                    Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("url", mediaPageProgramItemBean.getPlay_url());
                    intent.putExtra("name", mediaPageProgramItemBean.getProgram_name());
                    intent.putExtra("imageUrl", imageUrl);
                    getActivity().startActivity(intent);
                }
            }
        });
        rv.setAdapter(mAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where the visibility hint was set before the view existed.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            getNewsList();
        }
    }

    private void getNewsList() {
        // The items already live in the adapter, so loading just redraws them.
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onBackPressed() {
        // When the player handles the press itself, returns false instead of passing it to the
        // base fragment.
        if (Jzvd.backPress()) {
            return false;
        }
        return super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();//释放正在播放的视频
    }
}
