/*
 * Shows the sub-categories under a parent id as a two-column grid, and tapping one opens it as a
 * news channel. onCreate sets up the title bar and reads pid and title from the intent, builds the
 * grid and its adapter over dataList, then loads the categories. Each refresh fetches the whole
 * list in one request and replaces dataList, and pull-to-refresh repeats that fetch.
 */
package com.synero.module.information.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.information.R;
import com.synero.module.information.constant.InformationHostConstant;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.information.model.CategoryListBean;
import com.synero.module.information.viewholder.IFCountyCategoryViewHolder;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 栏目分类
 * <p>
 * A two-column grid of sub-categories under pid; tapping one opens that channel.
 */
public class IFCountyCategoryActivity extends BaseWiseActivity {

    private CommonTitle commonTitle;

    /**
     * Built over dataList itself, so the list is changed in place and the adapter is notified
     * afterwards.
     */
    private LoadMoreRecycleAdapter<CategoryBean> mAdapter;

    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;

    private ArrayList<CategoryBean> dataList= new ArrayList<>();

    private String pid = "";
    private String title = "";

    //--------------------------------------生命周期--------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_countycategory_activity);

        getIntentData();
        initView();
        viewRefresh();
    }

    //--------------------------------------方法--------------------------------------------------------
    private void getIntentData(){
        // Only the left button is handled; it closes the screen.
        commonTitle = new CommonTitle(getContext());
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle title, View view) {
                viewBack();
            }

            @Override
            public void onRight2Clicked(CommonTitle title, View view) {

            }

            @Override
            public void onRightClicked(CommonTitle title, View view) {

            }
        });

        setTitleView(commonTitle);

        // If the pid extra is missing, the request below sends the text "null", because string
        // concatenation turns a null reference into that word.
        pid = getIntent().getStringExtra("pid");
        title =  getIntent().getStringExtra("title");
        // The intent title is shown first; a non-empty title from the server replaces it once data
        // arrives.
        if(!TextUtils.isEmpty(title))
            commonTitle.setTitleText(title);
    }

    private void initView() {
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initGridRecycleView(mRecyclerView);

        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.if_countycategory_item, IFCountyCategoryViewHolder.class, dataList);
        mRecyclerView.setAdapter(mAdapter);

        //下拉刷新
        ptr_view.setOnRefreshListener(this::viewRefresh);

        mAdapter.setOnItemClickListener((adapter, view, bean, position) -> Dispatcher.dispatch("native://news/?act=openchannel&pid="+bean.getId(), getContext()));

    }

    protected void initGridRecycleView(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setBackgroundColor(Color.WHITE);
        // Adds a light gray divider between cells before the two-column layout manager is set.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, GridLayoutManager.HORIZONTAL,
                0, ContextCompat.getColor(getContext(), R.color.StandardGray_ee)));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void viewRefresh() {
        // There is no paging here: each refresh reloads the full list.
        super.viewRefresh();
        getCategoryBeanList();
    }

    public void getCategoryBeanList() {
        RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host, InformationApi.class,false)
                .getCategoryData(""+pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CategoryListBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(CategoryListBean categoryListBean) {
                        if(!TextUtils.isEmpty(categoryListBean.getTitle()))
                            commonTitle.setTitleText(categoryListBean.getTitle());
                        // A null item list keeps the previously shown entries; otherwise the list
                        // is replaced as a whole.
                        if(categoryListBean.getItems() != null) {
                            dataList.clear();
                            dataList.addAll(categoryListBean.getItems());
                        }
                        notifyDataSetChanged();
                        // Both indicators are stopped so neither spinner stays visible.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // On error the current entries remain, and the empty view appears only if
                        // none were loaded.
                        super.onHandleError(errorMsg);
                        notifyDataSetChanged();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }
                });
    }

    private void notifyDataSetChanged(){
        // The empty view is set whenever no entries exist, so an empty successful reply also shows
        // it.
        if (dataList.size() <= 0) {
            mAdapter.setEmptyView(R.layout.common_empty);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
