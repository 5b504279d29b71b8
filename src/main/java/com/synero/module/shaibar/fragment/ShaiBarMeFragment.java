/*
 * Shows the user's own posts and replies as two tabs, each with its own pagination, adapter and
 * request. The tabs switch the showReplies flag and the adapter and then reload from the start;
 * pull to refresh and reaching the last item call viewRefresh and viewLoadMore, which use the flag
 * to pick a request. Each success handler fills its own pagination list, updates its page or end
 * state through pageDone and notifies its adapter, while failures only stop the indicators.
 */
package com.synero.module.shaibar.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.bean.ShaiBarListItemBean;
import com.synero.module.shaibar.bean.ShaiBarRepliesBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.viewholder.ShaiBarMainTopicViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarMyRepliesViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的晒吧：我的帖子、我的回复两页，分别分页加载
 */
public class ShaiBarMeFragment extends BaseFragment {
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private TextView tvTabThreads, tvTabReplies;
    /**
     * Each tab keeps its own list, page and end flag, so switching tabs does not mix rows from the
     * other tab.
     */
    private final Pagination<ShaiBarItem> threads = new Pagination<>();
    private final Pagination<ShaiBarRepliesBean> replies = new Pagination<>();
    /**
     * Both adapters are built once over the pagination lists, which the success handlers then
     * fill.
     */
    private LoadMoreRecycleAdapter<ShaiBarItem> threadAdapter;
    private LoadMoreRecycleAdapter<ShaiBarRepliesBean> replyAdapter;
    /**
     * Chooses which pagination and request viewRefresh and viewLoadMore use.
     */
    private boolean showReplies;

    public static ShaiBarMeFragment newInstance() {
        return new ShaiBarMeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_me_fragment);
        setTitleView("我的晒吧");
        View view = getContentView();
        tvTabThreads = view.findViewById(R.id.tv_tab_threads);
        tvTabReplies = view.findViewById(R.id.tv_tab_replies);
        tvTabThreads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
        tvTabReplies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        mRefreshListView = view.findViewById(R.id.meListRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // Rows use the same topic layout and holder as the main list, with the data wrapped as
        // ShaiBarItem below.
        threadAdapter = new LoadMoreRecycleAdapter<>(R.layout.shaibar_main_topic_item, ShaiBarMainTopicViewHolder.class, threads.list);
        replyAdapter = new LoadMoreRecycleAdapter<>(R.layout.shaibar_my_replies_item, ShaiBarMyRepliesViewHolder.class, replies.list);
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
        // Opens on the posts tab, which also starts its first load.
        showTab(false);
    }

    /**
     * Any tab tap, including on the tab already shown, resets that tab's pagination and fetches
     * again.
     */
    private void showTab(boolean replyTab) {
        showReplies = replyTab;
        // The chosen tab's label turns StandardBlue and the other turns CommonGray.
        tvTabThreads.setTextColor(getResources().getColor(replyTab ? R.color.CommonGray : R.color.StandardBlue));
        tvTabReplies.setTextColor(getResources().getColor(replyTab ? R.color.StandardBlue : R.color.CommonGray));
        // Swapping the adapter shows the chosen tab's rows at once, before its fresh data arrives.
        mRecyclerView.setAdapter(replyTab ? replyAdapter : threadAdapter);
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        // Requests whatever page reset leaves. The old rows remain until the response comes back,
        // since the list is cleared only in the success handler.
        if (showReplies) {
            replies.reset();
            getMyReplies(replies.page);
        } else {
            threads.reset();
            getMyThreads(threads.page);
        }
    }

    @Override
    public void viewLoadMore() {
        // Does nothing once that tab's end flag is set, so scrolling past the last page sends no
        // more requests.
        if (showReplies && !replies.end) {
            getMyReplies(replies.page);
        } else if (!showReplies && !threads.end) {
            getMyThreads(threads.page);
        }
    }

    private void getMyThreads(final int pageNum) {
        // The page number goes to the API as a string.
        RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class, true).getMyThreads(pageNum + "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ShaiBarListItemBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ShaiBarListItemBean> data) {
                        // pageNum is the page this request asked for, captured when it was sent,
                        // so only a first-page response clears the old rows.
                        if (pageNum == 1) {
                            threads.list.clear();
                        }
                        // Each post is wrapped with isFromPerson set to "1", which marks these
                        // rows as the user's own posts.
                        for (ShaiBarListItemBean bean : data.getItems()) {
                            ShaiBarItem item = new ShaiBarItem();
                            item.isFromPerson = "1";
                            item.shaiBarListItemBean = bean;
                            threads.list.add(item);
                        }
                        // Paging state is updated before notifying the adapter, and pageDone also
                        // stops both refresh indicators.
                        pageDone(threads, data.get_meta());
                        threadAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        listDone();
                    }
                });
    }

    /**
     * Same flow as getMyThreads, but items are added unwrapped because the reply holder takes
     * ShaiBarRepliesBean directly.
     */
    private void getMyReplies(final int pageNum) {
        RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class, true).getMyReplies(pageNum + "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ShaiBarRepliesBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ShaiBarRepliesBean> data) {
                        // This handler writes to replies even if the user has switched to the
                        // posts tab while the request was pending.
                        if (pageNum == 1) {
                            replies.list.clear();
                        }
                        replies.list.addAll(data.getItems());
                        pageDone(replies, data.get_meta());
                        replyAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        listDone();
                    }
                });
    }

    /**
     * When current_page has reached page_count the tab is marked ended. For example, page 3 of 3
     * ends it, while page 2 of 3 calls pageAdd, which sets the page that the next viewLoadMore
     * reads.
     */
    private void pageDone(Pagination<?> pagination, MetaData.Meta meta) {
        if (meta.current_page >= meta.page_count) {
            pagination.end();
        } else {
            pagination.pageAdd();
        }
        listDone();
    }

    /**
     * Both completions are called because the handlers do not know whether a refresh or a
     * load-more started the request.
     */
    private void listDone() {
        mRefreshListView.onRefreshComplete();
        mRefreshListView.onLoadingMoreComplete();
    }
}
