/*
 * Shows the user's collected news as a pull-to-refresh list that loads 20 items per page, with a
 * banner ad above it that the user can close for good. onCreate reads the saved city id, wires the
 * list and its listeners in initView, then starts the ad request and the first page load.
 * getCollectList fetches one page on an IO thread, wraps each news item as a list entry in the
 * shared mPagination, and hands the results to the adapter on the main thread. Pull-to-refresh
 * resets the pagination and reloads, and reaching the last visible item requests the next page
 * until the server reports the final page.
 */
package com.synero.module.information.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.HttpService;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.constant.InformationHostConstant;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 我的收藏
 * <p>
 * Shows the user's collected news as a paged list, with a closable banner ad above it.
 */
public class IFCollectActivity extends BaseWiseActivity {
    private RecyclerView mRecyclerView;
    private IFRecycleAdapter mAdapter;
    /**
     * Holds the loaded entries, the next page to request and the end flag; the adapter is built on
     * its list, so every change to that list must be followed by a notify on mAdapter.
     */
    private Pagination<NewsAndCardBean> mPagination = new Pagination<>();
    private PullToRefreshRecycleView ptr_View;
    /**
     * Saved city id; when empty, the collection request is sent without city parameters.
     */
    private String city_client_id = "";
    private ImageView iv_adv,iv_adv_xx;
    private RelativeLayout ad_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_collect_activity);

        // Falls back to the default title when the extra is missing or empty.
        String title = TextUtils.isEmpty(getIntent().getStringExtra("title")) ?"我的收藏" : getIntent().getStringExtra("title");
        setTitleView(title);
        city_client_id = PreferenceUtil.getString(getContext(),"cityId");
        // initView must run before GetAd and viewRefresh, since both use the views and the adapter
        // it assigns.
        initView();
        GetAd();
        viewRefresh();
    }

    private void initView(){
        ptr_View = findViewById(R.id.ptr_View);
        ptr_View.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
        mRecyclerView = ptr_View.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // The adapter is handed mPagination.list itself, so getCollectList only edits that list
        // and then calls notifyDataSetChanged.
        mAdapter = new IFRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>(){
            @Override
            public void onItemClick(EfficientAdapter<NewsAndCardBean> adapter, View view, NewsAndCardBean bean, int position) {
                // Entries without a news bean are ignored; otherwise the item's dispatch string is
                // handed to Dispatcher to open it.
                if(bean != null && bean.newsBean != null) {
                    Dispatcher.dispatch(bean.newsBean.dispatch, getContext());
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        //下拉刷新
        ptr_View.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        // Each time the last item shows, viewLoadMore asks for the next page unless the end flag
        // is set.
        ptr_View.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });

        iv_adv = findViewById(R.id.iv_adv);
        iv_adv_xx = findViewById(R.id.iv_adv_xx);
        ad_layout = findViewById(R.id.adv_layout);
    }

    private void GetAd(){
        // The close button is wired before the closed check so it works whenever the ad is later
        // made visible; closing stores a flag under news_collect_ad, so the ad is skipped on later
        // visits too.
        iv_adv_xx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_layout.setVisibility(View.GONE);
                PreferenceUtil.putBoolean(getContext(), "news_collect_ad", true);
            }
        });
        boolean closed = PreferenceUtil.getBoolean(getContext(),"news_collect_ad");
        // Once closed, no ad request is made at all.
        if(closed){
            ad_layout.setVisibility(View.GONE);
            return;
        }
        HttpService.getAds(TAG, "1152", new CallBack<List<AdCollection>>() {
            @Override
            public void onSuccess(List<AdCollection> adCollections) {
                // Only the first image of the first ad in the first collection is shown; an empty
                // level at any step leaves the ad layout as it is.
                if (adCollections.size() > 0) {
                    if (adCollections.get(0).ads != null && adCollections.get(0).ads.size() > 0) {
                        List<AdBean.AdImage> images = adCollections.get(0).ads.get(0).images;
                        if (images.size() > 0) {
                            //以宽为基础设置高
                            if(adCollections.get(0).width ==0 || adCollections.get(0).height == 0 ) {
                                iv_adv.getLayoutParams().height = DensityUtil.getWidth(getContext()) * 1 / 5;
                            } else
                                iv_adv.getLayoutParams().height = DensityUtil.getWidth(getContext()) * adCollections.get(0).height / adCollections.get(0).width;
                            ImageUtil.getInstance().displayImage(getContext(), iv_adv, images.get(0).url, R.drawable.m_default_3b1);
                        }
                        // Tapping the ad opens the first ad's dispatch target.
                        iv_adv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Dispatcher.dispatch(adCollections.get(0).ads.get(0).dispatch, getContext());
                            }
                        });
                        ad_layout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A failed ad request leaves the layout unchanged.
            @Override
            public void onFailure(ErrorMsg msg) {

            }
        });
    }

    /**
     * The request sends mPagination.page as the page number; the page argument only decides
     * whether the old list is cleared, and both callers pass the same value.
     */
    private void getCollectList(final int page){
        Observable<DataResult<MetaData<NewsInfoBean>>> newsAPI ;
        if(TextUtils.isEmpty(city_client_id))
            newsAPI = RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host, InformationApi.class, true).getNewsCollectionList(""+mPagination.page,"20");
        else
            newsAPI = RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host, InformationApi.class, true).getNewsCollectionList(""+mPagination.page,"20",""+city_client_id,""+city_client_id);
        newsAPI.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<NewsInfoBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<NewsInfoBean> metaData) {
                        // On page 1 the old entries are dropped, so a refresh replaces the list
                        // rather than appending to it.
                        if (page == 1) {
                            mPagination.list.clear();
                        }
                        // For example, with current_page 3 and page_count 3 the end flag is set,
                        // and later load-more calls send no request.
                        if (metaData.get_meta().current_page >= metaData.get_meta().page_count) {
                            mPagination.end();
                        }
                        if(metaData.getItems() != null){
                            for (int i = 0; i < metaData.getItems().size(); i++) {
                                NewsAndCardBean bean = new NewsAndCardBean();
                                // Type 1 marks each entry as news for the adapter.
                                bean.newsOrcardOrAdType = 1;
                                bean.newsBean = metaData.getItems().get(i);
                                mPagination.add(bean);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // The page counter advances only on success, so after an error the same
                        // page is requested again.
                        mPagination.pageAdd();
                        // Both the refresh and load-more indicators are stopped, since either
                        // gesture may have started this request.
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                        // The empty layout is shown only when nothing has loaded; earlier pages
                        // stay visible after a failed load-more.
                        if(mPagination.list.size() <= 0)
                            mAdapter.setEmptyView(R.layout.common_empty);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    @Override
    public void viewRefresh() {
        // After reset, getCollectList clears the list only if the reset page equals 1.
        mPagination.reset();
        getCollectList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Stops requests once the last page has been reached.
        if (!mPagination.end) {
            getCollectList(mPagination.page);
        }
    }
}
