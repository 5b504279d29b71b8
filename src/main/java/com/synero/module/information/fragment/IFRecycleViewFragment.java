/*
 * Shows one news channel as a pull-to-refresh list whose row 0 is a header, followed by news rows
 * and an optional ad row near index 6. newInstance packs the channel, ad position ids and district
 * flag into arguments; onCreate reads them and seeds the header, and onActivityCreated builds the
 * list and starts the first load. getNewsList pages news into the shared mPagination list while
 * getAdsAll fetches ads, attaching four to the header and the fifth as its own row. Both answers
 * can arrive in either order, so they share adPos5 and adPos5_Index to place that fifth-slot row
 * exactly once.
 */
package com.synero.module.information.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.constant.InformationConstant;
import com.synero.module.information.constant.InformationHostConstant;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.information.util.IFBroadcastTagUtil;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class IFRecycleViewFragment extends BaseFragment {
    /**
     * Ad position ids taken from the arguments; only the first five are requested and matched in
     * getAdsAll.
     */
    private String mAdpos,mAdpos2,mAdpos3,mAdpos4,mAdpos5,mAdpos6,mAdpos7,mAdpos8;
    private BaseWiseActivity mActivity;
    private PullToRefreshRecycleView ptr_View;
    private RecyclerView mRecyclerView;
    private IFRecycleAdapter mAdapter;
    /**
     * Shared with the adapter, which is built on this same list; index 0 always holds the header
     * row added in onCreate.
     */
    private Pagination<NewsAndCardBean> mPagination = new Pagination<>();
    private String mChannelid, mChannelName,mCanReply;
    /**
     * Cleared at the end of onCreate, so a visibility call that arrives earlier skips the
     * stale-data check.
     */
    private boolean isFirstCreate = true;
    /**
     * Time of creation or of the last time-based refresh, compared in setUserVisibleHint.
     */
    private long createTime;
    /**
     * Captured in onPause from the first laid-out row and reused in onResume; it stays null until
     * the first pause.
     */
    private AutoScrollViewPager viewPager;

    /**
     * categoryBean must be non-null, because each of its fields is copied into the argument bundle
     * read back in onCreate.
     */
    public static IFRecycleViewFragment newInstance(CategoryBean categoryBean) {
        IFRecycleViewFragment fragment = new IFRecycleViewFragment();
        Bundle args = new Bundle();
        args.putString("channelid", categoryBean.id);
        args.putString("title", categoryBean.title);
        args.putString("can_reply", categoryBean.can_reply);
        args.putString("ad_pos", categoryBean.ad_pos);
        args.putString("ad_pos2", categoryBean.ad_pos2);
        args.putString("ad_pos3", categoryBean.ad_pos3);
        args.putString("ad_pos4", categoryBean.ad_pos4);
        args.putString("ad_pos5", categoryBean.ad_pos5);
        args.putString("ad_pos6", categoryBean.ad_pos6);
        args.putString("ad_pos7", categoryBean.ad_pos7);
        args.putString("ad_pos8", categoryBean.ad_pos8);
        args.putString("is_district", categoryBean.is_district);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseWiseActivity, or this cast throws ClassCastException.
        mActivity = (BaseWiseActivity) getActivity();
        // An empty city id makes both requests go out without client and city parameters.
        city_client_id = PreferenceUtil.getString(getContext(),"cityId");
        if (getArguments() != null) {
            mChannelid =  getArguments().getString("channelid", "");
            mChannelName = getArguments().getString("title", "");
            // can_reply falls back to "0"; the other keys fall back to "".
            mCanReply = getArguments().getString("can_reply", "0");
            mAdpos = getArguments().getString("ad_pos", "");
            mAdpos2 = getArguments().getString("ad_pos2", "");
            mAdpos3 = getArguments().getString("ad_pos3", "");
            mAdpos4 = getArguments().getString("ad_pos4", "");
            mAdpos5 = getArguments().getString("ad_pos5", "");
            mAdpos6 = getArguments().getString("ad_pos6", "");
            mAdpos7 = getArguments().getString("ad_pos7", "");
            mAdpos8 = getArguments().getString("ad_pos8", "");
            is_district = getArguments().getString("is_district", "");
        }
        setContentView(R.layout.if_recycleview_fragment);
        // 列表头部项，携带区县标签显示标志
        NewsAndCardBean newsAndCardBean = new NewsAndCardBean();
        // Type 3 is also used for the fifth-slot ad row; the header is told apart only by sitting
        // at index 0, which is why the refresh loop stops at index 1.
        newsAndCardBean.newsOrcardOrAdType = 3;
        newsAndCardBean.show_district = is_district;
        // Clearing first keeps a single header if onCreate runs again on this instance.
        mPagination.list.clear();
        mPagination.list.add(newsAndCardBean);
        createTime = System.currentTimeMillis();
        isFirstCreate = false;
    }

    /**
     * initView needs the content view set in onCreate, and viewRefresh needs ptr_View and mAdapter
     * from initView because its callbacks use them.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        viewRefresh();
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The limit is 5 * 60 * 1000 = 300000 ms: created at 0 and shown at 301000, the list
        // refreshes and the timer restarts; shown at 200000, nothing happens.
        if (isVisibleToUser && !isFirstCreate) {
            try {
                long time = System.currentTimeMillis();
                if (time - createTime > 5 * 60 * 1000) {
                    viewRefresh();
                    createTime = time;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // isLoadAd only turns true on a successful ad answer, so every time the page becomes
        // visible before that, another ad request is made.
        if(isVisibleToUser && !isLoadAd){
            getAdsAll();
        }
    }

    /**
     * Wires the pull-to-refresh view, the adapter over mPagination.list and the click, refresh and
     * load-more callbacks.
     */
    private void initView() {
        ptr_View = getContentView().findViewById(R.id.refreshRecycleView);
        mRecyclerView = ptr_View.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new IFRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>() {
            @Override public void onItemClick(EfficientAdapter<NewsAndCardBean> adapter, View v, NewsAndCardBean item, int pos) {
                // Header and ad rows carry no newsBean, so clicks on them are ignored.
                if (null != item && null != item.newsBean) {
                    String dispatch = item.newsBean.dispatch;
                    Uri uri = Uri.parse(dispatch);
                    String scheme = uri.getScheme();
                    String host = uri.getAuthority();
                    if("native".equals(scheme)){
                        if("news".equals(host)) {
                            String act = Uri.parse(dispatch).getQueryParameter("act");
                            if ("index".equals(act)) {
                                String channel = Uri.parse(dispatch).getQueryParameter("channel");
                                if(!TextUtils.isEmpty(channel)){
                                    Intent intent = new Intent();
                                    // The action name is suffixed with the tag from
                                    // IFBroadcastTagUtil, so only a receiver registered with the
                                    // same suffix receives it.
                                    intent.setAction("ACTION_CHANGE_CHANNEL" + IFBroadcastTagUtil.getInstance().getFromTag());
                                    intent.putExtra("channel",channel);
                                    getActivity().sendBroadcast(intent);
                                }
                            } else {
                                Dispatcher.dispatch(dispatch, getContext());
                            }
                        }else{
                            Dispatcher.dispatch(dispatch, getContext());
                        }
                    }else {
                        Dispatcher.dispatch(dispatch, getContext());
                    }
                    // Logged after every dispatch. Each field is concatenated with "", so a null
                    // becomes the text "null", and the JSON is URL-encoded to travel as a single
                    // detail parameter.
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("41400", "111",
                            pos+"",item.newsBean.id+"",item.newsBean.title+"",item.newsBean.dispatch+""))));
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // A pull starts again from page 1, and reaching the last row asks for the next page, which
        // viewLoadMore skips once paging has ended.
        ptr_View.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override public void onRefresh() {
                viewRefresh();
            }
        });
        ptr_View.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    @Override
    protected void initVerticalRecycleView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(Color.WHITE);
        // Style 3 uses a thicker divider (20) in StandardGray_f5; any other style uses 1 in
        // StandardGray_ee.
        if (Constant.Style_Information_Flow == 3) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 20, ContextCompat.getColor(getContext(), R.color
                    .StandardGray_f5)));
        } else {
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(getContext(), R.color
                    .StandardGray_ee)));
        }
    }

    /**
     * The page argument only decides whether this answer replaces the list; the request itself
     * sends mPagination.page, which equals it at both call sites, with a page size of 20.
     */
    private void getNewsList(final int page) {
        Log.e("messgae","page"+ page);
        Observable<DataResult<MetaData<NewsInfoBean>>> observable;
        // With a city id, the id is sent twice, as both client id and city id.
        if (TextUtils.isEmpty(city_client_id)) {
            observable = RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host, InformationApi.class, false)
                    .getNewsListData(mChannelid, ""+ mPagination.page, "20");
        } else {
            observable = RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host, InformationApi.class, false).getNewsListData(mChannelid, ""+ mPagination.page, "20", ""+ city_client_id,
                    ""+ city_client_id);
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<NewsInfoBean>>(getActivity()) {
                    @Override protected void onHandleSuccess(MetaData<NewsInfoBean> result) {
                        // The page was removed (the pager was rebuilt) before the answer came.
                        if (getContext() == null) return;
                        // A first page rebuilds the list: the loop walks down from the end and
                        // removes every row except the header. It keeps the lowest-index type-3
                        // row it meets as adPos5, and since i is at least 1, the "> 0" check below
                        // accepts it.
                        if (page == 1) {
                            //刷新时清空列表（保留头部），并记下广告位以便重新插入
                            for (int i = mPagination.list.size() - 1; i >= 1; i--) {
                                if (mPagination.list.get(i).newsOrcardOrAdType == 3) {
                                    adPos5 = mPagination.list.get(i);
                                    adPos5_Index = i;
                                }
                                mPagination.list.remove(i);
                            }

                            //需要显示搜索的地方，设置显示搜索
                            mPagination.list.get(0).show_search = true;
                        }
                        // For example, current_page 3 with page_count 3 ends paging, after which
                        // viewLoadMore sends no more requests.
                        if (result.get_meta().current_page >= result.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (result.getItems() != null) {
                            for (int i = 0; i < result.getItems().size(); i++) {
                                NewsAndCardBean newsAndCardBean = new NewsAndCardBean();
                                newsAndCardBean.newsOrcardOrAdType = 1;
                                newsAndCardBean.newsBean = result.getItems().get(i);
                                mPagination.add(newsAndCardBean);
                            }
                            // A fifth-slot row waiting to be placed goes to index 6, after the
                            // header and five news rows, once there are at least 7 rows; otherwise
                            // it is appended. For example, a header plus 20 news rows puts it at
                            // 6, while a header plus 3 news rows puts it at 4. Setting the index
                            // to -1 afterwards stops it being inserted twice.
                            if (mPagination.list.size() >= 7) {
                                if (adPos5_Index > 0) {// 如果有广告位，添加数据
                                    mPagination.list.add(6, adPos5);
                                    adPos5_Index = -1;
                                }
                            } else {
                                if (adPos5_Index > 0) {// 如果有广告位，添加数据
                                    mPagination.list.add(adPos5);
                                    adPos5_Index = -1;
                                }
                            }
                        }
                        // A full refresh is needed because rows were both removed and inserted.
                        mAdapter.notifyDataSetChanged();
                        // The page counter moves forward even after paging ends, so the next
                        // load-more would ask for the following page.
                        mPagination.pageAdd();
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                        // After a refresh the list jumps to the top and then moves 40dp down, so
                        // the first 40dp of the header begin off-screen.
                        if (page == 1 && mRecyclerView != null) {
                            try {
                                mRecyclerView.scrollToPosition(0);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            mRecyclerView.scrollBy(0, DensityUtil.dip2px(getContext(), 40));
                        }
                    }
                    // Both loading indicators are stopped; if only the header remains, the common
                    // empty layout is shown instead of a blank list.
                    @Override protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                        if (mPagination.list.size() <= 1) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    @Override public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Auto-scroll restarts only when the pager found at the last pause has more than one page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(viewPager!= null)
        if(viewPager.getAdapter()!= null && viewPager.getAdapter().getCount() > 1)
            viewPager.startAutoScroll();
    }

    /**
     * Only the first laid-out child is searched for ato_vpg, which is the header only while the
     * list sits at the top.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mRecyclerView != null){
            View view = mRecyclerView.getChildAt(0);
            if(view != null){
                viewPager = view.findViewById(R.id.ato_vpg);
                if(viewPager != null)
                    viewPager.stopAutoScroll();
            }
        }
    }

    /**
     * Joins positions with commas and skips empty or "0" values; for example, "" plus "12" gives
     * "12", then plus "15" gives "12,15", and adding "0" leaves it unchanged.
     */
    private String addAdBatchs(String aBatchs,String adPos){
        if(!TextUtils.isEmpty(adPos) && !"0".equals(adPos)){
            if (aBatchs.length() > 0)
                aBatchs += "," + adPos;
            else
                aBatchs += adPos;
        }
        return aBatchs;
    }
    /**
     * If none of the five positions is set, it returns without making a request, and isLoadAd
     * stays false.
     */
    private void getAdsAll() {
        String Batchs = "";
        Batchs = addAdBatchs(Batchs,mAdpos);
        Batchs = addAdBatchs(Batchs,mAdpos2);
        Batchs = addAdBatchs(Batchs,mAdpos3);
        Batchs = addAdBatchs(Batchs,mAdpos4);
        Batchs = addAdBatchs(Batchs,mAdpos5);
        if (TextUtils.isEmpty(Batchs))
            return;

        Observable<DataResult<MetaData<AdCollection>>> observable = null;
        // The flag chooses between the news-ad and the general ad endpoint; with a city id, the
        // batch goes in a map alongside client_id and city_id, both set to the city id.
        if(InformationConstant.isNeedNewsAdApi){
            if (TextUtils.isEmpty(city_client_id))
                observable = RetrofitFactory.getRetrofitProxy(HostConstant.Ads_Host, AdApi.class, false)
                        .getNewsAdData(Batchs);
            else {
                Map<String,String> maps = new HashMap<>();
                maps.put("batch",Batchs);
                maps.put("client_id", city_client_id);
                maps.put("city_id", city_client_id);
                observable = RetrofitFactory.getRetrofitProxy(HostConstant.Ads_Host, AdApi.class, false)
                        .getNewsAdData(maps);
            }
        }else{
            if (TextUtils.isEmpty(city_client_id))
                observable = RetrofitFactory.getRetrofitProxy(HostConstant.Ads_Host, AdApi.class, false)
                        .getAdsData(Batchs);
            else {
                Map<String,String> maps = new HashMap<>();
                maps.put("batch",Batchs);
                maps.put("client_id", city_client_id);
                maps.put("city_id", city_client_id);
                observable = RetrofitFactory.getRetrofitProxy(HostConstant.Ads_Host, AdApi.class, false)
                        .getAdsData(maps);
            }
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> result) {
                        // Marked loaded even when the answer holds no items, so visibility changes
                        // stop retrying.
                        isLoadAd = true;
                        if (result.getItems() == null)
                            return;
                        for (int i = 0; i < result.getItems().size(); i++) {
                            AdCollection adCollection = result.getItems().get(i);
                            // Each ad is matched by its position rendered as text, and the else-if
                            // chain gives it to the first slot with that id only.
                            if (mAdpos.equals(adCollection.position+""))
                                mPagination.list.get(0).ads = adCollection;
                            else if (mAdpos2.equals(adCollection.position+""))
                                mPagination.list.get(0).ads2 = adCollection;
                            else if (mAdpos3.equals(adCollection.position+""))
                                mPagination.list.get(0).ads3 = adCollection;
                            else if (mAdpos4.equals(adCollection.position+""))
                                mPagination.list.get(0).ads4 = adCollection;
                            else if (mAdpos5.equals(adCollection.position+""))
                            {
                                NewsAndCardBean newsAndCardBean5 = new NewsAndCardBean();
                                newsAndCardBean5.newsOrcardOrAdType = 3;
                                newsAndCardBean5.ads5 = adCollection;
                                // A slot-5 row already in the list (put back by a refresh) is
                                // replaced, so the ad shows once. With fewer than 7 rows the ad
                                // cannot sit at index 6 yet: once paging has ended it is appended,
                                // else it is held as pending. Its index is list.size(), which is
                                // at least 1 because of the header, so it passes the "> 0" check
                                // when the next news page arrives.
                                int last = mPagination.list.size() - 1;
                                if (mPagination.list.size() >= 7 && mPagination.list.get(6).newsOrcardOrAdType == 3)
                                    mPagination.list.set(6, newsAndCardBean5);
                                else if (mPagination.list.size() >= 7)
                                    mPagination.list.add(6,newsAndCardBean5);
                                else if (last > 0 && mPagination.list.get(last).newsOrcardOrAdType == 3)
                                    mPagination.list.set(last, newsAndCardBean5);
                                else if (mPagination.end)
                                    mPagination.list.add(newsAndCardBean5);
                                else
                                {
                                    adPos5 = newsAndCardBean5;
                                    adPos5_Index = mPagination.list.size();
                                }
                            }
                        }
                        // Refreshes the header, which holds ads 1 to 4, and the single row that
                        // can hold the fifth-slot ad: index 6 once there are 7 rows, otherwise the
                        // last row.
                        mAdapter.notifyItemChanged(0);
                        if (mPagination.list.size() >= 7) {
                            if (mPagination.list.get(6).newsOrcardOrAdType == 3)
                                mAdapter.notifyItemChanged(6);
                        }else{
                            int pos = mPagination.list.size();
                            // With only the header present there is no ad row to refresh.
                            if (pos <= 1) return;
                            if (mPagination.list.get(pos - 1).newsOrcardOrAdType == 3)
                                mAdapter.notifyItemChanged(pos-1);
                        }
                    }
                });
    }

    /**
     * Resets paging, then requests that page and the ads together; their answers can arrive in
     * either order, and the adPos5 handling places the fifth-slot row either way.
     */
    @Override
    public void viewRefresh() {
        mPagination.reset();
        getNewsList(mPagination.page);
        getAdsAll();
    }

    /**
     * Does nothing once the last page has been reached, so scrolling to the bottom repeatedly adds
     * no requests.
     */
    @Override
    public void viewLoadMore() {
        if (!mPagination.end)
            getNewsList(mPagination.page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Fifth-slot row waiting for a news page; adPos5_Index above 0 means it is pending, and -1
     * means nothing waits.
     */
    NewsAndCardBean adPos5 = new NewsAndCardBean();
    int adPos5_Index = -1;
    /**
     * Copied into the header's show_district in onCreate.
     */
    private String is_district;
    /**
     * Filled from preferences in onCreate; an empty value selects the requests without city
     * parameters.
     */
    private String city_client_id = "";
    /**
     * Set only by a successful ad answer; until then, each time the page becomes visible the ads
     * are requested again.
     */
    private boolean isLoadAd = false;
}
