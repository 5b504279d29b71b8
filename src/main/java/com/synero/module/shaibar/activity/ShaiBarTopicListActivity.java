/*
 * Shows one topic's page: a collapsing header with the topic's title, participant count, cover
 * image and web description, above a paged, pull-to-refresh list of the topic's threads. onCreate
 * reads the topic id and name from the intent, builds the views, loads the first page through
 * viewRefresh, and registers a receiver that updates like or comment counts of a listed thread in
 * place. getShaiBarTopicList is the single network path: the first page fills the header, and
 * every page appends wrapped items to mPagination.list, which the adapter shares. onResume and
 * onPause track visit timing and send a visit log, and they pause or release playback.
 */
package com.synero.module.shaibar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.web.X5WebChromeClient;
import com.synero.module.framework.web.X5WebView;
import com.synero.module.framework.web.X5WebViewClient;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarbbsMainTypeAdapter;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarHuatiListBean;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.utils.MediaPlayUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;

/**
 * 晒吧话题列表页
 */
public class ShaiBarTopicListActivity extends BaseWiseActivity {
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private ShaiBarbbsMainTypeAdapter mAdapter;
    /**
     * Its list is the same object handed to the adapter, so the adapter sees every clear and
     * append without being given a new list; page and end decide what viewLoadMore fetches next.
     */
    private Pagination<ShaiBarHomeTypeBean> mPagination = new Pagination<>();
    private ImageView ivBack, ivTopic;
    private Button releaseBtn;
    private TextView tvTags, tvNum, tvTopTitle;
    private LinearLayout head_layout;
    private int imgWidth;
    private String topicId;
    private String topicName;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private X5WebView webDetail;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_activity_topic_list);
        // Screen width minus 20dp; for example, 1080px at a density where 20dp is 60px gives 1020,
        // and the topic image becomes a 204px square.
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
        // Both extras feed the request, the publish screen and the visit log; if topic_Id is
        // absent, topicId + "" sends the text "null".
        topicId = getIntent().getStringExtra("topic_Id");
        topicName = getIntent().getStringExtra("topic_Name");
        initView();
        viewRefresh();
        // The receiver is registered once here as not exported, so other apps cannot reach it, and
        // onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.synero.replyShaiBarTopicListActivity");
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initView() {
        webDetail = findViewById(R.id.webDetail);
        webDetail.clearCache(true);
        webDetail.setWebViewClient(new X5WebViewClient(getActivity()));
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTopTitle = findViewById(R.id.tvTopTitle);
        appBarLayout = findViewById(R.id.app_bar_layout);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        head_layout = findViewById(R.id.head_layout);
        ivTopic = findViewById(R.id.ivTopic);
        tvTags = findViewById(R.id.tvTags);
        tvNum = findViewById(R.id.tvNum);
        toolbar = findViewById(R.id.toolbar);
        // The topic image is a square one fifth of imgWidth wide.
        ivTopic.getLayoutParams().width = imgWidth / 5;
        ivTopic.getLayoutParams().height = imgWidth / 5;

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses, so with a 400px header the compact title shows from -200 downward.
                if (verticalOffset <= -head_layout.getHeight() / 2) {
                    tvTopTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTopTitle.setVisibility(View.GONE);
                }
            }
        });

        releaseBtn = findViewById(R.id.releaseBtn);
        releaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a logged-in user reaches the publish screen, which gets fromtype "2" plus
                // this topic's id and name.
                if (isLogin()) {
                    Intent publishIntent = new Intent(getActivity(), ShaiBarFaTieActivity.class);
                    publishIntent.putExtra("fromtype", "2");
                    publishIntent.putExtra("topic_Id", topicId);
                    publishIntent.putExtra("topic_Name", topicName);
                    startActivity(publishIntent);
                }
            }
        });

        mRefreshListView = findViewById(R.id.topicListRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new ShaiBarbbsMainTypeAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
        // Pulling down reloads from the first page, and reaching the last row asks for the next
        // page.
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

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // A refresh gesture is accepted only while the header is fully expanded.
                if (verticalOffset >= 0) {
                    //完全展开
                    mRefreshListView.setPullToRefreshEnabled(true);
                } else {
                    mRefreshListView.setPullToRefreshEnabled(false);//禁用下拉刷新
                }
            }
        });
    }

    @Override
    public void viewRefresh() {
        // The response handler treats page 1 as a fresh load, so it clears the list and refills
        // the header.
        mPagination.reset();
        getShaiBarTopicList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once the last page has been reached, no further request is made.
        if (!mPagination.end) {
            getShaiBarTopicList(mPagination.page);
        }
    }

    /*晒吧话题详情*/
    private void getShaiBarTopicList(int pageNum) {
        // The loading dialog opens for each request and is dismissed in success, error or
        // completion.
        showDialog();
        RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class).getCircleOrTopicList(topicId + "", pageNum + "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShaiBarHuatiListBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ShaiBarHuatiListBean shaiBarHuatiListBean) {
                        dismissDialog();
                        // On a fresh load the old rows are cleared only when the response arrives,
                        // so they stay visible while the refresh is in flight.
                        if (pageNum == 1) {
                            mPagination.list.clear();
                            tvTags.setText(shaiBarHuatiListBean.getTopic().getTitle());
                            tvNum.setText("参与讨论" + shaiBarHuatiListBean.getTopic().getJoin_people() + "人");
                            tvTopTitle.setText(shaiBarHuatiListBean.getTopic().getTitle());
                            webDetail.loadUrl(shaiBarHuatiListBean.getTopic().getHtml_url());
                            ImageUtil.getInstance().displayImage(getContext(), ivTopic, shaiBarHuatiListBean.getTopic().getCover(), R.drawable.m_default_4b3);
                        }

                        // Each thread is wrapped with show_type 5 and appended after any rows from
                        // earlier pages.
                        for (ShaiBarThreadsDetailBean detailBean : shaiBarHuatiListBean.getItems()) {
                            ShaiBarHomeTypeBean bean = new ShaiBarHomeTypeBean();
                            bean.show_type = 5;
                            bean.setBaoliaoItem(detailBean);
                            mPagination.list.add(bean);
                        }
                        // For example, current page 3 of 3 marks the end, while page 2 of 3
                        // advances the page so the next load asks for 3.
                        if (shaiBarHuatiListBean.get_meta().getCurrent_page() >= shaiBarHuatiListBean.get_meta().getPage_count()) {
                            mPagination.end();
                        } else {
                            mPagination.pageAdd();
                        }
                        mAdapter.notifyDataSetChanged();
                        // Both indicators are stopped because the same method serves both a pull
                        // refresh and a load-more.
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        dismissDialog();
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                    }

                    @Override
                    public void onComplete() {
                        // For the first page, a new chrome client is set so the dialog is
                        // dismissed once the web description reports 100% progress; later pages
                        // dismiss at once.
                        if (pageNum == 1) {
                            webDetail.setWebChromeClient(new X5WebChromeClient(getActivity()) {
                                public void onProgressChanged(WebView view, int newProgress) {
                                    if (newProgress == 100) {
                                        dismissDialog();
                                    }
                                }
                            });
                        } else {
                            dismissDialog();
                        }
                        super.onComplete();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // When the video player consumes the back press, for example to leave fullscreen, the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The receiver updates the listed thread whose id matches thread_id. If isLike is "1", its
     * like count goes up by one; otherwise its comment count goes up and newComment is placed
     * first in its comments. Counts are strings, parsed and written back, so "12" becomes "13".
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.synero.replyShaiBarTopicListActivity")) {
                ShaiBarPostsDataBean newComment = (ShaiBarPostsDataBean) intent.getSerializableExtra("ShaiBarPostsDataBean");
                /*id表示bbs_item的id，isLike表示点赞,否则是发表评论*/
                String id = intent.getStringExtra("thread_id");
                String isLike = intent.getStringExtra("isLike");
                for (int i = 0; i <= mPagination.list.size() - 1; i++) {
                    // Rows without a thread item are skipped; after the first match, the loop
                    // stops and only that row is redrawn.
                    if (mPagination.list.get(i).getBaoliaoItem() != null && id.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {
                        String like_count = mPagination.list.get(i).getBaoliaoItem().getLikes_ct();
                        if ("1".equals(isLike)) {
                            mPagination.list.get(i).getBaoliaoItem().setLikes_ct((Integer.valueOf(like_count) + 1) + "");
                            mAdapter.notifyItemChanged(i);
                        } else {
                            String comment_count = mPagination.list.get(i).getBaoliaoItem().getComments_ct();
                            mPagination.list.get(i).getBaoliaoItem().setComments_ct((Integer.valueOf(comment_count) + 1) + "");
                            mPagination.list.get(i).getBaoliaoItem().getComments().add(0, newComment);
                            mAdapter.notifyItemChanged(i);
                        }
                        break;
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared media player is released before the receiver registered in onCreate is
        // removed.
        if (MediaPlayUtil.getInstance() != null) {
            MediaPlayUtil.getInstance().release();
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes, and the visit start time plus this page's dispatch URI, carrying the
        // topic id, are recorded for the log sent in onPause.
        Jzvd.goOnPlayOnResume();
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41300?act=topic&id=" + topicId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The video is paused and the media player released. Then the out time is stamped so that
        // the in, out and stay times are complete before the log is built.
        Jzvd.goOnPlayOnPause();
        if (MediaPlayUtil.getInstance() != null) {
            MediaPlayUtil.getInstance().release();
        }
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // The visit log, with page code 41300, times, referring and current dispatch, and topic id
        // and name, is serialized to JSON and URL-encoded so its characters cannot break the query
        // string.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(
                new NativeStatVisitLogBean(
                        unique_id + "",
                        "41300",
                        NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "",
                        NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "",
                        NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "",
                        NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "",
                        "",
                        NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "",
                        topicId + "",
                        topicName + "",
                        "",
                        "",
                        "",
                        "",
                        ""))));
        // The dispatch is cleared once the log has been sent; onResume sets it again on return.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }
}
