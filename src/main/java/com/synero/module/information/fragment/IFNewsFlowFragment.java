/*
 * Shows a pull-to-refresh list whose row 0 is a header row holding top ads, app entries and
 * messages, followed by news rows, card rows and one mid-list ad row. A refresh zips the ad, app
 * and news requests and rebuilds the rows from their combined answers, while scrolling to the last
 * item fetches only the next news page and appends it. All rows live in mPagination.list, which
 * the adapter reads directly, so each method edits that list and then notifies the adapter.
 * onCreate must add the header before initView builds the adapter, and initView must run before
 * viewRefresh because viewRefresh uses mRecyclerView. A broadcast receiver registered on the host
 * activity starts a refresh for a new city or loads the next page of messages.
 */
package com.synero.module.information.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.constant.InformationConstant;
import com.synero.module.information.constant.InformationHostConstant;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.AppInfoBean;
import com.synero.module.information.model.AppInfoPageBean;
import com.synero.module.information.model.CardBean;
import com.synero.module.information.model.MessageItemBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFNewsFlowFragment extends BaseFragment{
    /**
     * Backing list for the adapter; index 0 is always the header row, and every method reaches the
     * header through list.get(0).
     */
    private Pagination<NewsAndCardBean> mPagination = new Pagination<>();
    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView ptr_View;
    /**
     * Filled in onPause and read in onResume; it stays null until the first pause.
     */
    private AutoScrollViewPager viewPager;

    private IFRecycleAdapter mAdapter;
    /**
     * Becomes false at the end of onCreate, so setUserVisibleHint calls made before onCreate never
     * trigger a refresh.
     */
    private boolean isFirstCreate = true;
    /**
     * Time of the last refresh started by setUserVisibleHint; pull-to-refresh and broadcast
     * refreshes do not update it.
     */
    private long createTime;
    private BaseWiseActivity mActivity;
    /**
     * Ad with position 1009 from the latest refresh; it is cleared at the start of each refresh
     * and inserted into the news rows only on page 1.
     */
    private AdCollection middleAd;
    /**
     * Next message page to request; it resets to 1 on refresh and goes up by one after each
     * successful message load.
     */
    private int messagePage = 1;
    /**
     * Empty or null selects the request variants without city parameters; it starts from the saved
     * preference and is replaced by the refresh broadcast.
     */
    private String city_client_id = "";

    public static IFNewsFlowFragment newInstance(){
        // The fragment reads no arguments, so the bundle is empty.
        IFNewsFlowFragment fragment = new IFNewsFlowFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        getArguments();
        city_client_id = PreferenceUtil.getString(getContext(),"cityId");
        setContentView(R.layout.if_news_flow_fragment);


        // The header row must exist before initView passes this list to the adapter, because the
        // loaders write header fields through list.get(0).
        mPagination.list.clear();
        NewsAndCardBean headBean = new NewsAndCardBean();
        // Type 4 marks the header; news rows use 1, cards use 2 and the mid-list ad uses 100.
        headBean.newsOrcardOrAdType = 4;
        mPagination.list.add(headBean);

        createTime = System.currentTimeMillis();
        isFirstCreate = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();

        gotoRegisterReceiver();

        viewRefresh();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll restarts only if onPause found a pager whose adapter has more than one page;
        // on the first resume viewPager is still null, so nothing happens.
        if(viewPager != null && viewPager.getAdapter()!=null && viewPager.getAdapter().getCount()>1){
            viewPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mRecyclerView!= null && mRecyclerView.getChildAt(0) !=null){
            // Child 0 is the first view the RecyclerView has attached, which is the header only
            // while the list is scrolled to the top; otherwise the lookup can return null and
            // onResume will not restart scrolling.
            viewPager = mRecyclerView.getChildAt(0).findViewById(R.id.ato_vpg);
            if(viewPager!= null){
                viewPager.stopAutoScroll();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if( isVisibleToUser && !isFirstCreate){
            try {
                long newCreateTime = System.currentTimeMillis();
                // Refreshes only after more than 300000 ms; for example, becoming visible 200 s
                // after the last timed refresh does nothing, but at 400 s it refreshes and
                // restarts the clock.
                if(newCreateTime-createTime > 5*60*1000){
                    //与上次刷新大于5分钟，才刷新。
                    viewRefresh();
                    createTime = newCreateTime;
                }
            }catch (Exception e){e.printStackTrace();}
        }
    }

    private void initView() {
        ptr_View= getContentView().findViewById(R.id.ptr_View);
        mRecyclerView = ptr_View.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // The adapter wraps the same list object that the loaders edit, so rows become visible
        // only after a notify call.
        mAdapter = new IFRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsAndCardBean> l, View v, NewsAndCardBean data, int position) {
                // Only news rows set newsBean, so taps on the header, card and ad rows do nothing
                // here.
                if (data != null && data.newsBean != null) {
                    // Logs a stat event first, sending its fields as URL-encoded JSON, and then
                    // opens the row's own dispatch target; the +"" turns null fields into the text
                    // "null".
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail="
                            + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean(
                            "21000",
                            "113",
                            position+"",
                            data.newsBean.id+"",
                            data.newsBean.title+"",
                            data.newsBean.dispatch+""
                    ))));
                    Dispatcher.dispatch(data.newsBean.dispatch, getContext());
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        ptr_View.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        // Reaching the last visible item loads the next news page, and viewLoadMore stops this
        // once the last page has been seen.
        ptr_View.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });

    }



    @Override
    protected void initVerticalRecycleView(RecyclerView recyclerView ) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(Color.WHITE);

        // Style 3 draws thick dividers in the lighter gray; every other style draws thin dividers
        // in the darker gray.
        if( Constant.Style_Information_Flow==3 ){
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 12, ContextCompat.getColor(getContext(),R.color.StandardGray_f5)));
        }else {
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(getContext(),R.color.StandardGray_ee)));
        }

    }

    @Override
    public void viewRefresh() {
        // The rows are not cleared here, so the old list stays on screen until the news answer
        // arrives and the page-1 branch removes them.
        mPagination.reset();
        mRecyclerView.scrollToPosition(0);
        // Cleared so that an ad from an earlier refresh is not inserted again when the new ad
        // answer has no 1009 entry.
        middleAd = null;
        // 接口获得 数据
        getMegraData(mPagination.page);

        //消息
        messagePage =1;
        // Turned back on only when the first message page arrives.
        mPagination.list.get(0).canMessageAddMore = false;
        getMessageAll();
    }

    private void getMegraData(int page){
        showDialog();
        String adsIds ="";
        // Builds the batch string step by step: "" then "1001", then "1001,1005", then
        // "1001,1005,1009".
        adsIds = addAdBatchs(adsIds,"1001");
        adsIds = addAdBatchs(adsIds,"1005");
        adsIds = addAdBatchs(adsIds,"1009");

        Observable<DataResult<MetaData<AdCollection>>> adsSource ;
        if(TextUtils.isEmpty(city_client_id)){
            adsSource = RetrofitFactory.getRetrofitProxy(HostConstant.Ads_Host,
                    AdApi.class,false)
                    .getAdsData(adsIds);
        }else{
            // The city id is sent both as client_id and as city_id.
            Map<String, String> adsPara = new HashMap<>();
            adsPara.put("batch", adsIds);
            adsPara.put("client_id", city_client_id);
            adsPara.put("city_id", city_client_id);

            adsSource = RetrofitFactory.getRetrofitProxy(HostConstant.Ads_Host,
                    AdApi.class,false)
                    .getAdsData(adsPara);
        }


        Observable<DataResult<MetaData<AppInfoBean>>> appsSource ;
        if(TextUtils.isEmpty(city_client_id)){
            appsSource = RetrofitFactory.getRetrofitProxy(InformationHostConstant.App_Host,
                    InformationApi.class).getAppInfoData("10");
        }else{
            appsSource = RetrofitFactory.getRetrofitProxy(InformationHostConstant.App_Host,
                    InformationApi.class).getAppInfoData("10",""+city_client_id,""+city_client_id);
        }


        Observable<DataResult<MetaData<NewsInfoBean>>> newsSource ;
        if(TextUtils.isEmpty(city_client_id)){
            newsSource = RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host,
                    InformationApi.class,false)
                    .getNewsFlowData(""+Constant.Style_Information_Flow,""+mPagination.page,"20");
        }else{
            newsSource = RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host,
                    InformationApi.class,false)
                    .getNewsFlowData(""+Constant.Style_Information_Flow,""+mPagination.page,"20",""+city_client_id,""+city_client_id);
        }

        // zip emits only when all three requests succeed. If any one fails, onError runs and the
        // list is left unchanged, so ads, apps and news are never half-updated. Each answer is
        // handed to the main thread first, so the rows the adapter reads change only there.
        Observable.zip(adsSource.observeOn(AndroidSchedulers.mainThread()), appsSource.observeOn(AndroidSchedulers.mainThread()),
                newsSource.observeOn(AndroidSchedulers.mainThread()), new Function3<DataResult<MetaData<AdCollection>>, DataResult<MetaData<AppInfoBean>>, DataResult<MetaData<NewsInfoBean>>, List<NewsAndCardBean>>() {
            @Override
            public List<NewsAndCardBean> apply(DataResult<MetaData<AdCollection>> adDataResult, DataResult<MetaData<AppInfoBean>> appDataResult, DataResult<MetaData<NewsInfoBean>> newsInfoDataResult) {
                //广告
                if(adDataResult.getCode()==0) {
                    if (adDataResult.getData() != null && adDataResult.getData().getItems() != null) {
                        // Cleared first so that a position missing from the new answer does not
                        // keep an old ad; if a position appears twice, the later item wins.
                        mPagination.list.get(0).ads = null;
                        mPagination.list.get(0).adsTopApp = null;
                        for (int i = 0; i < adDataResult.getData().getItems().size(); i++) {
                            AdCollection adCollection = adDataResult.getData().getItems().get(i);
                            if (adCollection.position == 1001) {
                                mPagination.list.get(0).ads = adCollection;
                            }
                            if(adCollection.position == 1005){
                                mPagination.list.get(0).adsTopApp = adCollection;
                            }
                            if (adCollection.position == 1009) {
                                middleAd = adCollection;
                            }
                        }
                    } else {
                        mPagination.list.get(0).ads = null;
                        mPagination.list.get(0).adsTopApp = null;
                    }
                }
                //app
                if( appDataResult.getCode()==0 && appDataResult.getData()!=null ){
                    // In two-line mode the apps are split into pages of 10 for the pager; in other
                    // modes the flat list is used.
                    if(InformationConstant.App_Show_Lines == 2){
                        if(appDataResult.getData().getItems() !=null && appDataResult.getData().getItems().size()>0){
                            List  <AppInfoPageBean> dispItemPageList = new ArrayList<>();
                            dispItemPageList.clear();
                            AppInfoPageBean temItemPage = null; //为0 是才new 一个，其他则加入，完成多页化
                            for(int i=0;i<appDataResult.getData().getItems().size();i++){
                                AppInfoBean temItem = appDataResult.getData().getItems().get(i);
                                // A new page starts at every index that is a multiple of 10; for
                                // 23 apps, pages start at 0, 10 and 20, holding 10, 10 and 3 apps.
                                if(i % 10 == 0){
                                    temItemPage =new AppInfoPageBean();
                                    temItemPage.list = new ArrayList<>();
                                    dispItemPageList.add(temItemPage);
                                }

                                temItemPage.list.add(temItem);
                            }
                            // An existing page list is cleared and refilled, so the header keeps
                            // the same list object; a new list is attached only the first time.
                            if( mPagination.list.get(0).modulesPage!=null) {
                                mPagination.list.get(0).modulesPage.clear();
                                mPagination.list.get(0).modulesPage.addAll(dispItemPageList);
                            }else{
                                mPagination.list.get(0).modulesPage = dispItemPageList;
                            }
                        }else{
                            if( mPagination.list.get(0).modulesPage!=null)
                                mPagination.list.get(0).modulesPage.clear();
                        }
                    }else{
                        // An empty app answer leaves the previous flat app list in place.
                        if(appDataResult.getData().getItems() !=null && appDataResult.getData().getItems().size()>0)
                            mPagination.list.get(0).modules = appDataResult.getData().getItems();
                    }
                }
                //新闻列表
                if (newsInfoDataResult.getCode()==0 && newsInfoDataResult.getData() != null) {
                    MetaData<NewsInfoBean> metaData=newsInfoDataResult.getData();
                    // On page 1, every row after the header is removed, working from the end down
                    // to index 1 so that no removal shifts a row not yet visited; the header
                    // survives.
                    if (page == 1) {
                        for (int i = mPagination.list.size() - 1; i >= 1; i--) {
                            mPagination.list.remove(i);
                        }
                    }
                    // Reaching or passing the reported page count marks the feed as ended, which
                    // stops viewLoadMore.
                    if (metaData.get_meta() != null && metaData.get_meta().current_page >= metaData.get_meta().page_count) {
                        mPagination.end();
                    }
                    if (metaData.getItems() != null) {
                        for (int i = 0; i <metaData.getItems().size(); i++) {
                            // Items with an empty card_fixed become plain news rows; the others
                            // are copied field by field into a CardBean row.
                            if (TextUtils.isEmpty(metaData.getItems().get(i).card_fixed)) {
                                NewsAndCardBean row = new NewsAndCardBean();
                                row.newsOrcardOrAdType = 1;
                                row.newsBean = metaData.getItems().get(i);
                                mPagination.add(row);
                            } else {
                                NewsAndCardBean row = new NewsAndCardBean();
                                row.newsOrcardOrAdType = 2;
                                CardBean cardBean = new CardBean();
                                cardBean.setTitle(metaData.getItems().get(i).card_title);
                                cardBean.setSub_style(metaData.getItems().get(i).card_sub_style);
                                cardBean.setSub_type(metaData.getItems().get(i).card_sub_type);
                                cardBean.setTag(metaData.getItems().get(i).card_tag);
                                cardBean.setUrl(metaData.getItems().get(i).card_url);
                                cardBean.setType(metaData.getItems().get(i).card_type);
                                cardBean.setItems(metaData.getItems().get(i).items);
                                row.cardBean = cardBean;
                                mPagination.add(row);
                            }

                            //在第二条位置插入广告
                            if(i==1  && page==1 && middleAd!= null){
                                NewsAndCardBean row = new NewsAndCardBean();
                                row.newsOrcardOrAdType = 100;
                                row.ads9 = middleAd;
                                mPagination.add(row);
                            }
                        }

                        // With zero or one item, the i==1 insert never ran, so the ad goes at the
                        // end instead; with two or more items this check is false, so the ad is
                        // never added twice.
                        if(metaData.getItems().size()<= 1 && middleAd != null && page==1){
                            NewsAndCardBean row = new NewsAndCardBean();
                            row.newsOrcardOrAdType = 100;
                            row.ads9 = middleAd;
                            mPagination.add(row);
                        }
                    }else {
                        if( middleAd != null && page==1){
                            NewsAndCardBean row = new NewsAndCardBean();
                            row.newsOrcardOrAdType = 100;
                            row.ads9 = middleAd;
                            mPagination.add(row);
                        }
                    }
                    // The page number advances only when the news answer succeeded; a failed news
                    // answer leaves both the rows and the page unchanged.
                    mPagination.pageAdd();
                }
                // Returns the same list the adapter already holds, since the rows were edited in
                // place.
                return mPagination.list;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<NewsAndCardBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<NewsAndCardBean> rows) {
                        dismissDialog();
                        LogUtils.i(TAG, "onNext: "+rows);
                        // A full refresh is needed because the header fields and all of the rows
                        // may have changed.
                        mAdapter.notifyDataSetChanged();
                        // Both indicators are stopped because this method serves pull-to-refresh
                        // and the refresh broadcast alike.
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        // Any failure in one of the three requests lands here, and the user sees
                        // the error text.
                        showToast(e.getMessage());
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }
                });
    }



    @Override
    public void viewLoadMore() {
        // Once the last page has been reached, further scrolling sends no request.
        if(!mPagination.end){
            getNewsFlowList(mPagination.page);
        }
    }

    /**
     * Fetches one news page alone, using the middleAd kept from the last refresh, and builds rows
     * with the same rules as the page-1 and later-page logic of the zip in getMegraData.
     */
    private void getNewsFlowList(final int page){

        Observable<DataResult<MetaData<NewsInfoBean>>> newsSource ;
        if(TextUtils.isEmpty(city_client_id)){
            newsSource = RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host,
                    InformationApi.class,false)
                    .getNewsFlowData(""+Constant.Style_Information_Flow,""+mPagination.page,"20");
        }else{
            newsSource = RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host,
                    InformationApi.class,false)
                    .getNewsFlowData(""+Constant.Style_Information_Flow,""+mPagination.page,"20",""+city_client_id,""+city_client_id);
        }



        newsSource.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<NewsInfoBean>>(getActivity()) {

                    @Override
                    protected void onHandleSuccess(MetaData<NewsInfoBean> metaData) {
                        // Unlike the zip path, this clears the old rows and notifies right away,
                        // before the new rows are added.
                        if (page == 1) {
                            for (int i = mPagination.list.size() - 1; i >= 1; i--) {
                                mPagination.list.remove(i);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        if (metaData.get_meta() != null && metaData.get_meta().current_page >= metaData.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (metaData.getItems() != null) {
                            for (int i = 0; i <metaData.getItems().size(); i++) {
                                if (TextUtils.isEmpty(metaData.getItems().get(i).card_fixed)) {
                                    NewsAndCardBean row = new NewsAndCardBean();
                                    row.newsOrcardOrAdType = 1;
                                    row.newsBean = metaData.getItems().get(i);
                                    mPagination.add(row);
                                } else {
                                    NewsAndCardBean row = new NewsAndCardBean();
                                    row.newsOrcardOrAdType = 2;
                                    CardBean cardBean = new CardBean();
                                    cardBean.setTitle(metaData.getItems().get(i).card_title);
                                    cardBean.setSub_style(metaData.getItems().get(i).card_sub_style);
                                    cardBean.setSub_type(metaData.getItems().get(i).card_sub_type);
                                    cardBean.setTag(metaData.getItems().get(i).card_tag);
                                    cardBean.setUrl(metaData.getItems().get(i).card_url);
                                    cardBean.setType(metaData.getItems().get(i).card_type);
                                    cardBean.setItems(metaData.getItems().get(i).items);
                                    row.cardBean = cardBean;
                                    mPagination.add(row);
                                }

                                //在第二条位置插入广告
                                if(i==1  && page==1 && middleAd!= null){
                                    NewsAndCardBean row = new NewsAndCardBean();
                                    row.newsOrcardOrAdType = 100;
                                    row.ads9 = middleAd;
                                    mPagination.add(row);
                                }
                            }

                            if(metaData.getItems().size()<= 1 && middleAd != null && page==1){
                                NewsAndCardBean row = new NewsAndCardBean();
                                row.newsOrcardOrAdType = 100;
                                row.ads9 = middleAd;
                                mPagination.add(row);
                            }
                        }else {
                            if( middleAd != null && page==1){
                                NewsAndCardBean row = new NewsAndCardBean();
                                row.newsOrcardOrAdType = 100;
                                row.ads9 = middleAd;
                                mPagination.add(row);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // Advanced after the notify, so the next viewLoadMore asks for the
                        // following page.
                        mPagination.pageAdd();
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // The base handler deals with the error first; then the pull and load-more
                        // indicators are stopped so the list can be pulled again.
                        super.onHandleError(errorMsg);
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }
                });
    }

    private String addAdBatchs(String ids, String newId){
        // Empty or "0" ids are skipped, so they never add a stray comma.
        if(TextUtils.isEmpty(newId) || "0".equals(newId))
            return ids;

        if(ids.length()>0){
            ids = ids +","+newId;
        }else {
            ids = ids +""+newId;
        }
        return ids;
    }

    //-----------------------推送消息------------------------------------------------------

    private void getMessageAll() {
        // When the feature flag is off, the header's message list is never touched.
        if(!InformationConstant.needHomePageMessage)
            return;
        // A logged-out user gets their old messages cleared, and only the header row is redrawn.
        if (!UserUtils.INSTANCE.isLogin()) {
            if(mPagination.list.get(0).messageItemBeanList != null){
                mPagination.list.get(0).messageItemBeanList.clear();
                mAdapter.notifyItemChanged(0);
            }
            return;
        }
        showDialog();
        Observable<DataResult<MetaData<MessageItemBean>>> messageSource;
        messageSource = RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host,
                InformationApi.class)
                .getMessageList("" + messagePage, "200", "1", "1", "1", "0");
        messageSource.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<MessageItemBean>>(getActivity()) {

                    @Override
                    protected void onHandleSuccess(MetaData<MessageItemBean> metaData) {
                        dismissDialog();
                        // The first page replaces the old messages and allows more pages until the
                        // end check below says otherwise.
                        if (messagePage == 1) {
                            mPagination.list.get(0).canMessageAddMore = true;
                            if(mPagination.list.get(0).messageItemBeanList != null){
                                mPagination.list.get(0).messageItemBeanList.clear();
                            }
                        }
                        // canMessageAddMore is only stored on the header here; this method does
                        // not read it before loading another page.
                        if (metaData.get_meta().current_page >= metaData.get_meta().page_count) {
                            mPagination.list.get(0).canMessageAddMore = false;
                        }
                        if (metaData.getItems() != null) {
                            if(mPagination.list.get(0).messageItemBeanList != null){
                                mPagination.list.get(0).messageItemBeanList.addAll(metaData.getItems());
                            }else{
                                // When the header has no list yet, it adopts the answer's own list
                                // object, and later pages are appended to that object.
                                mPagination.list.get(0).messageItemBeanList=metaData.getItems();
                            }
                        }
                        // Advanced after every success, so the next "Action_Load_More_Message"
                        // broadcast fetches the following page.
                        messagePage++;
                        mAdapter.notifyItemChanged(0);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                    }
                });
    }

    public void gotoRegisterReceiver(){
        // 注册广播
        IntentFilter filter = new IntentFilter();
        //定义意图过滤器
        filter.addAction("action_refresh_all");
        filter.addAction("Action_Load_More_Message");
        //注册广播接收者
        ContextCompat.registerReceiver(mActivity, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_refresh_all".equals(intent.getAction())) {
                // 刷新
                city_client_id = intent.getStringExtra("city_id");
                viewRefresh();
            }

            if ("Action_Load_More_Message".equals(intent.getAction())) {
                // 消息加载更多
                getMessageAll();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is created with the field, so this check always passes and the receiver is
        // always unregistered from the activity it was registered on.
        if(mReceiver!= null)
            mActivity.unregisterReceiver(mReceiver);
    }


}
