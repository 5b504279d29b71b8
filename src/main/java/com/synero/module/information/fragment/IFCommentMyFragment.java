/*
 * Lists the current user's comments in a pull-to-refresh list, with paging. The fragment's
 * Pagination owns the backing list, which the adapter also displays, plus the page counter and end
 * flag. Refresh and last-item-visible events both call getCommentList with the current page. The
 * response handler clears the list on page 1, appends items, marks the end, and advances the page.
 * It then notifies the adapter and stops both loading indicators.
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

public class IFCommentMyFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView ptr_view;

    /**
     * Read once in onCreate. An empty value selects the request without city parameters.
     */
    private String city_client_id;

    /**
     * Puts an empty title into the arguments. Nothing else is passed.
     */
    public static IFCommentMyFragment newInstance() {
        IFCommentMyFragment fragment = new IFCommentMyFragment();
        Bundle args = new Bundle();
        args.putString("title","");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_comment_fragment);

        city_client_id = PreferenceUtil.getString(getContext(), "cityId");
        initView();
        // Loads the first page at once. It has to follow initView, because viewRefresh touches
        // ptr_view and the adapter.
        viewRefresh();

    }

    private LoadMoreRecycleAdapter<CommentMyBean> mAdapter;
    private Pagination<CommentMyBean> mPagination = new Pagination<>();
    private void initView() {

        ptr_view = getContentView().findViewById(R.id.ptr_view);
        ptr_view.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // The adapter is given mPagination.list itself, so adding to or clearing the pagination
        // changes what the adapter shows after notifyDataSetChanged.
        mAdapter = new LoadMoreRecycleAdapter<CommentMyBean>(R.layout.if_comment_my_item, IFCommentMyViewHolder.class, mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CommentMyBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CommentMyBean> adapter, View view, CommentMyBean item, int position) {
                // Items without data are ignored instead of being dispatched.
                if (item != null){
                    Dispatcher.dispatch(item.getDispatch(),getContext());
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

        // Reaching the last visible item asks for the next page. viewLoadMore skips the request
        // once the end flag is set.
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    /**
     * Always asks for 20 comments per page.
     */
    private void getCommentList(final int page) {
        Observable<MetaData<CommentMyBean>> observable;
        if (TextUtils.isEmpty(city_client_id))
            observable = RetrofitFactory.getRetrofitNormal(InformationHostConstant.Node_Host, InformationApi.class)
                    .getMyComment( "" + page, "20");
        else
            observable = RetrofitFactory.getRetrofitNormal(InformationHostConstant.Node_Host, InformationApi.class)
                    .getMyComment( "" + page, "20","" + city_client_id, "" + city_client_id);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CommentMyBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CommentMyBean> data) {
                        // Only page 1 replaces the list; later pages append to it.
                        if (page == 1){
                            mPagination.list.clear();
                        }
                        // Reaching the last page sets the end flag. For example, current_page 3
                        // with page_count 3 ends paging, so later load-more events send no
                        // request.
                        if (data.get_meta() != null && data.get_meta().current_page >= data.get_meta().page_count){
                            mPagination.end();
                        }
                        if (data.getItems() != null) {
                            for (int i = 0; i < data.getItems().size(); i++) {
                                CommentMyBean item = data.getItems().get(i);
                                mPagination.add(item);
                            }
                        }
                        // When nothing has been loaded at all, the adapter shows the shared empty
                        // layout.
                        if (mPagination.list.size() == 0){
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The page advances after every successful response, including the last
                        // one. A failed request leaves it unchanged, so the next attempt asks for
                        // the same page.
                        mPagination.pageAdd();
                        // Both indicators are stopped, because this handler serves both refresh
                        // and load-more.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();

                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        // The base observer handles the error itself. This override only resets
                        // the indicators and the empty state, so the list stays usable.
                        super.onHandleError(msg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        if (mPagination.list.size() == 0){
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void viewRefresh() {
        ptr_view.setVisibility(View.VISIBLE);
        // Resets paging before the request, so that the page passed in leads the success handler
        // to clear the old list.
        mPagination.reset();
        getCommentList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Requests the page stored after the last successful response.
        if (!mPagination.end)
            getCommentList(mPagination.page);
    }
}
