/*
 * Lists the comments the user has received. onCreate reads the stored "cityId" preference, builds
 * the views and loads the first page, and city_client_id then decides which request overload
 * getCommentList calls. mPagination holds the page number, the end flag and the rows the adapter
 * shows; the success callback clears, fills and advances it. Both callbacks stop the refresh and
 * load-more spinners and refresh the adapter.
 */
package com.synero.module.information.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.constant.InformationHostConstant;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.CommentMyBean;
import com.synero.module.information.viewholder.IFCommentMyViewHolder;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 收到的评论：the comments others left on the user's comments, 20 per page, with pull to refresh
 * and load more, in the same form as IFCommentMyFragment.
 */
public class IFCommentRecieveFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView ptr_view;
    private LoadMoreRecycleAdapter<CommentMyBean> mAdapter;
    private Pagination<CommentMyBean> mPagination = new Pagination<>();

    /**
     * Read once in onCreate. An empty value sends requests without client_id and city_id; any
     * other value is sent as both.
     */
    private String city_client_id;

    /**
     * The arguments are an empty Bundle, since the fragment takes no parameters.
     */
    public static IFCommentRecieveFragment newInstance() {
        IFCommentRecieveFragment fragment = new IFCommentRecieveFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_comment_fragment);

        city_client_id = PreferenceUtil.getString(getContext(), "cityId");
        // initView must run before viewRefresh, because the request's callbacks use ptr_view and
        // mAdapter.
        initView();
        viewRefresh();
    }

    private void initView() {
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        ptr_view.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // The adapter is given mPagination.list, which getCommentList clears and adds to instead
        // of replacing.
        mAdapter = new LoadMoreRecycleAdapter<CommentMyBean>(R.layout.if_comment_my_item, IFCommentMyViewHolder.class, mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CommentMyBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CommentMyBean> adapter, View view, CommentMyBean item, int position) {
                // A tap hands the comment's getDispatch() value to Dispatcher. A null item is
                // skipped.
                if (item != null) {
                    Dispatcher.dispatch(item.getDispatch(), getContext());
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    private void getCommentList(final int page) {
        Observable<MetaData<CommentMyBean>> observable;
        // Both overloads send the same page number and per_page of 20. With a stored city, the one
        // "cityId" value goes in as client_id and also as city_id.
        if (TextUtils.isEmpty(city_client_id))
            observable = RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host, InformationApi.class, true)
                    .getReceivedComment("" + page, "20");
        else
            observable = RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host, InformationApi.class, true)
                    .getReceivedComment("" + page, "20", "" + city_client_id, "" + city_client_id);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CommentMyBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CommentMyBean> data) {
                        if (page == 1) {
                            mPagination.list.clear();
                        }
                        // Unlike the search screen, a missing meta keeps paging open here. Only
                        // current_page reaching page_count ends it; current_page 4 with page_count
                        // 4 calls end().
                        if (data.get_meta() != null && data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (data.getItems() != null) {
                            for (int i = 0; i < data.getItems().size(); i++) {
                                mPagination.add(data.getItems().get(i));
                            }
                        }
                        // When no rows remain after this page, the adapter gets the empty layout.
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Advanced only on success, so after a failure the next load more asks for
                        // the same page.
                        mPagination.pageAdd();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        // A failure on an empty list also sets the empty layout, so the user sees
                        // an empty state rather than a blank list.
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void viewRefresh() {
        // reset() runs first, and getCommentList then receives the page it leaves in
        // mPagination.page. Old rows are cleared only if that page is 1.
        mPagination.reset();
        getCommentList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Load more stops once a success callback has called end().
        if (!mPagination.end)
            getCommentList(mPagination.page);
    }
}
