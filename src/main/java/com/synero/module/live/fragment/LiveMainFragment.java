/*
 * Shows a vertical live list that viewRefresh rebuilds: it clears the pagination, inserts a player
 * row and a channel row, then starts two Retrofit requests that run on the IO scheduler and
 * deliver results on the main thread. The channel request fills the two placeholder rows in place.
 * The boutique request appends one row per collection. A broadcast receiver, registered in
 * onCreate and removed in onDestroy, swaps the channel shown in the player row and updates
 * mediaType, which getMediaType returns.
 */
package com.synero.module.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JzvdStd;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.live.R;
import com.synero.module.live.adapter.LiveAdapter;
import com.synero.module.live.api.LiveApi;
import com.synero.module.live.bean.BoutiqueBean;
import com.synero.module.live.bean.ChannelBean;
import com.synero.module.live.bean.LiveItem;
import com.synero.module.live.constant.LiveHostConstant;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Live home list with two fixed rows: row 0 holds the top player and row 1 holds the channel list.
 * The boutique VOD collections follow, one row each.
 */
public class LiveMainFragment extends BaseFragment {
    /**
     * Set in onCreate; the receiver is registered and unregistered against this activity, so both
     * calls use the same context.
     */
    private BaseWiseActivity mActivity;
    private PullToRefreshRecycleView ptr_View;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private LiveAdapter mAdapter;
    /**
     * Its list is handed to LiveAdapter by reference, so every add, clear or row edit below shows
     * up only after the matching notify call.
     */
    private Pagination<LiveItem> mPagination = new Pagination<>();
    /**
     * Action the receiver reacts to; the sender must put a Serializable ChannelBean under the
     * "playBean" extra.
     */
    public static String CHANNALSELECT = "com.synero.channelSelect";
    /**
     * Starts as "1" and is overwritten by the type of the first channel returned, or by the type
     * of a channel picked through the broadcast.
     */
    public String mediaType = "1";

    /**
     * The showTitle flag travels in the arguments and is read back in onCreate.
     */
    public static LiveMainFragment newInstance(boolean showTitle) {
        LiveMainFragment fragment = new LiveMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showTitle", showTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.live_main_fragment);
        IntentFilter intentFilter = new IntentFilter(); //创建IntentFilter对象
        intentFilter.addAction(CHANNALSELECT);
        // RECEIVER_NOT_EXPORTED restricts delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(mActivity, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        if (getArguments() != null) {
            boolean showTitle = getArguments().getBoolean("showTitle", false);
            if (showTitle) {
                // This branch runs only when showTitle is true, so the left image always ends up
                // visible here.
                setTitleView("直播").getLeftImage().setVisibility(showTitle ? View.VISIBLE : View.GONE);
            }
        }
        // initView must run first, because viewRefresh adds rows to the list the adapter holds and
        // its request callbacks call mAdapter.
        initView();
        viewRefresh();

    }


    public void initView() {
        ptr_View = getContentView().findViewById(R.id.liveListRecycleView);
        mRecyclerView = ptr_View.getRefreshableView();
        ptr_View.setPullToRefreshEnabled(false);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL,
                0, ContextCompat.getColor(getContext(), com.synero.module.framework.R.color.DividerLineGray)));
        // The adapter and mPagination share one list, so later changes to the list are drawn from
        // the same data.
        mAdapter = new LiveAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
        ptr_View.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Clearing and re-adding the two placeholders keeps the player at index 0 and the channel
        // list at index 1, and both the channel callback and the receiver write to those fixed
        // indexes.
        mPagination.clear();
        LiveItem playerItem = new LiveItem();
        // Row types used here: "1" is the player, "0" is the channel list, and "3" is a boutique
        // collection.
        playerItem.showType = "1";
        mPagination.add(playerItem);
        LiveItem channelItem = new LiveItem();
        channelItem.showType = "0";
        mPagination.add(channelItem);
        // The two requests run independently and may finish in either order. Boutique rows still
        // land after index 1 because the placeholders are added synchronously before either
        // request starts.
        getData();
        getBoutiqueData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
    }

    private void getData() {
        RetrofitFactory.getRetrofitProxy(LiveHostConstant.Live_Host
                , LiveApi.class, false).getChannelData()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<MetaData<ChannelBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ChannelBean> data) {
                        // Both loading indicators are stopped before the empty check, so an empty
                        // response still ends them.
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                        int select = 0;
                        // With no channels, the two placeholder rows keep no player bean and no
                        // channel list.
                        if (data.items.size() == 0) return;
                        data.items.get(select).setSelect(true);
                        // The player row gets a new ChannelBean with only name, bottom image, play
                        // type, type and URL copied in, so it is a separate object from the list
                        // entry marked as selected.
                        ChannelBean temp = new ChannelBean();
                        temp.setName(data.items.get(select).getName());
                        temp.setBottom_image(data.items.get(select).getBottom_image());
                        temp.setPlay_type(data.items.get(select).getPlay_type());
                        temp.setType(data.items.get(select).getType());
                        temp.setPlay_url(data.items.get(select).getPlay_url());
                        mPagination.list.get(0).topPlayerBean = temp;
                        mediaType = temp.getType();
                        // The cast succeeds only if data.items is an ArrayList at runtime;
                        // otherwise it throws ClassCastException.
                        mPagination.list.get(1).channelList = (ArrayList<ChannelBean>) data.items;
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void getBoutiqueData() {
        // The city id comes from the app config; the two "1" arguments are passed through
        // unchanged.
        RetrofitFactory.getRetrofitProxy(LiveHostConstant.Live_Host, LiveApi.class, false)
                .getBoutiqueList(AppCenter.INSTANCE.appConfig().getCityId(), "1", "1")
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<MetaData<BoutiqueBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<BoutiqueBean> data) {
                        // Each collection becomes a showType "3" row appended after the existing
                        // rows. Clearing happens only in viewRefresh.
                        for (BoutiqueBean boutiqueBean : data.items) {
                            LiveItem liveItem = new LiveItem();
                            liveItem.showType = "3";
                            liveItem.boutiqueBean = boutiqueBean;
                            mPagination.add(liveItem);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CHANNALSELECT)) {
                // Any playing video is released before the player row's channel is replaced, so
                // the old playback stops.
                JzvdStd.releaseAllVideos();
                ChannelBean channelBean = (ChannelBean) intent.getSerializableExtra("playBean");
                // The broadcast bean is stored by reference. A cast to ChannelBean assumes the
                // sender put one under "playBean".
                mPagination.list.get(0).topPlayerBean = channelBean;
                mediaType = channelBean.getType();
                // Only row 0 changes, so the channel list and boutique rows are not rebound.
                mAdapter.notifyItemChanged(0);
            }
        }
    };

    public String getMediaType() {
        return mediaType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Videos are released, then the receiver is removed from the same activity it was
        // registered on in onCreate.
        JzvdStd.releaseAllVideos();
        if (broadcastReceiver != null) {
            mActivity.unregisterReceiver(broadcastReceiver);
        }
    }

}
