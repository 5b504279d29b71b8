/*
 * Lets the user search news. On open it loads hot words into a list. A query submitted from the
 * keyboard, from the search button or by tapping a hot word hides that list and shows paged
 * results instead. keyword holds the current query, and mPagination holds the page number, the end
 * flag and the result rows; getSearchList reads both fields when it builds a request. Pull to
 * refresh starts over from the page reset() leaves, and reaching the last row asks for the next
 * page until the end flag is set. Requests run on an io thread, and their callbacks touch views on
 * the main thread.
 */
package com.synero.module.information.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.constant.InformationHostConstant;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.HotWordBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.information.viewholder.IFHotWordViewHolder;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻搜索：热搜词，以及按关键词搜出的新闻（分页）。Extras from the search ad: "q" is shown as the
 * hint, and searching with an empty box opens the ad's "url".
 */
public class IFSearchActivity extends BaseWiseActivity {

    private EditText et_search;
    private LinearLayout ll_hotword;
    private PullToRefreshRecycleView ptr_result;
    /**
     * Given to the hot word adapter when it is built. getHotWords clears and refills this list
     * rather than assigning a new one.
     */
    private List<HotWordBean> hotWords = new ArrayList<>();
    private EfficientRecyclerAdapter<HotWordBean> hotWordAdapter;
    private Pagination<NewsAndCardBean> mPagination = new Pagination<>();
    private IFRecycleAdapter mAdapter;
    /**
     * Read from the "url" extra and may be null, in which case an empty search does nothing.
     */
    private String adUrl;
    /**
     * Starts empty, so viewLoadMore sends nothing before the first search. search sets it, and
     * getSearchList sends it as q.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_search_activity);
        setTitleView("搜索");

        adUrl = getIntent().getStringExtra("url");
        String adTitle = getIntent().getStringExtra("q");
        // initView must run before setHint and getHotWords: it assigns et_search, and it builds
        // hotWordAdapter, which the hot word callback notifies.
        initView();
        if (!TextUtils.isEmpty(adTitle)) {
            et_search.setHint(adTitle);
        }
        getHotWords();
    }

    private void initView() {
        et_search = findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Returning false for other actions
                // leaves them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(et_search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(et_search.getText().toString().trim());
            }
        });

        ll_hotword = findViewById(R.id.ll_hotword);
        RecyclerView rv_hotword = findViewById(R.id.rv_hotword);
        rv_hotword.setLayoutManager(new LinearLayoutManager(this));
        hotWordAdapter = new EfficientRecyclerAdapter<>(R.layout.if_hotword_item, IFHotWordViewHolder.class, hotWords);
        hotWordAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<HotWordBean>() {
            @Override
            public void onItemClick(EfficientAdapter<HotWordBean> adapter, View view, HotWordBean bean, int position) {
                // The word also goes into the box, so the box shows what was searched. The title
                // is passed untrimmed, and a null or empty title takes the empty-query path in
                // search.
                et_search.setText(bean.title);
                search(bean.title);
            }
        });
        rv_hotword.setAdapter(hotWordAdapter);

        ptr_result = findViewById(R.id.ptr_result);
        ptr_result.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
        RecyclerView rv_result = ptr_result.getRefreshableView();
        initVerticalRecycleView(rv_result);
        mAdapter = new IFRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsAndCardBean> adapter, View view, NewsAndCardBean bean, int position) {
                // A tap on a row with no bean, or with no news bean, does nothing instead of
                // dispatching.
                if (bean != null && bean.newsBean != null) {
                    Dispatcher.dispatch(bean.newsBean.dispatch, getContext());
                }
            }
        });
        rv_result.setAdapter(mAdapter);
        ptr_result.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        ptr_result.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    private void getHotWords() {
        // Called only from onCreate, so the hot word list is loaded once per activity.
        RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host, InformationApi.class, false)
                .getHotWords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<HotWordBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<HotWordBean> data) {
                        // Clearing before adding means an answer replaces the list rather than
                        // appending to it. Null items leave the list empty.
                        hotWords.clear();
                        if (data.getItems() != null) {
                            for (int i = 0; i < data.getItems().size(); i++) {
                                // The rank shown is the place in the answer.
                                HotWordBean bean = data.getItems().get(i);
                                bean.pos = i;
                                hotWords.add(bean);
                            }
                        }
                        hotWordAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * An empty query opens the search ad when there is one, and otherwise does nothing.
     */
    private void search(String text) {
        // The editor and button callers trim the text, so a box holding only spaces also counts as
        // empty.
        if (TextUtils.isEmpty(text)) {
            if (!TextUtils.isEmpty(adUrl)) {
                Dispatcher.dispatch(adUrl, getContext());
            }
            return;
        }
        // Set before viewRefresh because getSearchList reads the query from this field, not from
        // an argument.
        keyword = text;
        // From the first search on, the hot words stay hidden; nothing in this class shows them
        // again.
        ll_hotword.setVisibility(View.GONE);
        ptr_result.setVisibility(View.VISIBLE);
        viewRefresh();
    }

    /**
     * Fetches 20 results for keyword at mPagination.page. The page argument only tells the
     * callback whether this answer is the first page.
     */
    private void getSearchList(final int page) {
        RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host, InformationApi.class, false)
                .searchNews(keyword, "" + mPagination.page, "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<NewsInfoBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<NewsInfoBean> metaData) {
                        // A first page drops the rows of the previous search or refresh. Later
                        // pages are appended after them.
                        if (page == 1) {
                            mPagination.list.clear();
                        }
                        // Paging ends when the answer has no meta or its current_page has reached
                        // page_count. With current_page 3 and page_count 3, end() is called; with
                        // 2 of 3, load more stays open.
                        if (metaData.get_meta() == null || metaData.get_meta().current_page >= metaData.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (metaData.getItems() != null) {
                            for (NewsInfoBean news : metaData.getItems()) {
                                NewsAndCardBean bean = new NewsAndCardBean();
                                // Type 1 makes IFRecycleAdapter draw each result as a news row.
                                bean.newsOrcardOrAdType = 1;
                                bean.newsBean = news;
                                mPagination.add(bean);
                            }
                        }
                        if (mPagination.list.size() <= 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The counter moves on only after a success, so the next load more asks
                        // for the following page.
                        mPagination.pageAdd();
                        // Both are ended because this one request serves pull to refresh and load
                        // more alike.
                        ptr_result.onRefreshComplete();
                        ptr_result.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // Rows and the page counter are left untouched, so the next load more asks
                        // for the same page again.
                        super.onHandleError(errorMsg);
                        ptr_result.onRefreshComplete();
                        ptr_result.onLoadingMoreComplete();
                    }
                });
    }

    @Override
    public void viewRefresh() {
        // reset() runs first, and getSearchList then reads the page it leaves in mPagination.page.
        mPagination.reset();
        getSearchList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Nothing is sent once paging has ended, or while keyword is still empty before any
        // search.
        if (!mPagination.end && !TextUtils.isEmpty(keyword)) {
            getSearchList(mPagination.page);
        }
    }
}
