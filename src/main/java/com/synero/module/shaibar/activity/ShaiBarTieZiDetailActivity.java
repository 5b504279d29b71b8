/*
 * Loads one post with its comments into a pull-to-refresh list, with a bottom input for commenting
 * on the post or replying to a comment. viewRefresh fetches the detail and rebuilds items, placing
 * the post at position 0 and the comments after it; the adapter picks the layout and view holder
 * from that position. Broadcasts from the floor views set replyPid through replyTo, and
 * sendComment sends it as pid, then clears it, notifies the topic list and reloads. The receiver
 * is registered in onCreate and unregistered in onDestroy, and videos are released in onPause.
 */
package com.synero.module.shaibar.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.util.Util;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarDetailBean;
import com.synero.module.shaibar.bean.ShaiBarDetailListItemBean;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.viewholder.ShaiBarCommentFloorViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarPostLandFloorViewHolder;

import cn.jzvd.Jzvd;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 帖子详情：主帖、评论楼层和楼中回复，底部发表评论。
 * extra "id" 帖子 id；"slide" 为 true 时打开后滚到评论。
 * 楼层发出的 "com.synero.reply"（点回复）和 "com.synero.showPopwindow"（长按）把回复对象设为那条评论；
 * 评论成功后用 "com.synero.replyShaiBarTopicListActivity" 通知话题页
 */
public class ShaiBarTieZiDetailActivity extends BaseWiseActivity {
    /**
     * Position 0 is the post itself and uses TYPE_THREAD; every later position is a comment.
     */
    private static final int TYPE_THREAD = 0;
    private static final int TYPE_COMMENT = 1;

    private String threadId;
    private boolean slide;
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    /**
     * Backing list handed to the adapter; it is rebuilt in full on each refresh.
     */
    private final List<ShaiBarItem> items = new ArrayList<>();
    private LoadMoreRecycleAdapter<ShaiBarItem> mAdapter;
    private EditText etReply;
    /**
     * 回复的评论 id，空为直接评论帖子
     */
    private String replyPid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_tiezi_detail_activity);
        setTitleView("帖子详情");
        threadId = getIntent().getStringExtra("id");
        slide = getIntent().getBooleanExtra("slide", false);
        initView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.synero.reply");
        filter.addAction("com.synero.showPopwindow");
        // Not exported, so only broadcasts sent from inside the app reach this receiver; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        viewRefresh();
    }

    private void initView() {
        mRefreshListView = findViewById(R.id.detailRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // An anonymous subclass lets two view types share one list.
        mAdapter = new LoadMoreRecycleAdapter<ShaiBarItem>(items) {
            @Override
            public int getMItemViewType(int position) {
                // The type depends only on position, so items must keep the post at index 0.
                return position == 0 ? TYPE_THREAD : TYPE_COMMENT;
            }

            @Override
            protected int getMLayoutResId(int viewType) {
                return viewType == TYPE_THREAD ? R.layout.shaibar_post_land_floor_item : R.layout.shaibar_comment_floor_item;
            }

            @Override
            public Class<? extends EfficientViewHolder<? extends ShaiBarItem>> getViewHolderClass(int viewType) {
                return viewType == TYPE_THREAD ? ShaiBarPostLandFloorViewHolder.class : ShaiBarCommentFloorViewHolder.class;
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });

        // One input serves as both comment box and reply box; its hint shows the current reply
        // target.
        etReply = findViewById(R.id.et_reply);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
    }

    @Override
    public void viewRefresh() {
        // The dialog is dismissed in both result handlers.
        showDialog();
        // Host 2 resolves to App_Host, and the token is added when the user is logged in.
        RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class).getThreadDetail(threadId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShaiBarDetailBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ShaiBarDetailBean detail) {
                        dismissDialog();
                        // The whole list is rebuilt: the post first, then the comments in server
                        // order.
                        items.clear();
                        items.add(item(detail.getThread()));
                        for (ShaiBarDetailListItemBean comment : detail.getComments()) {
                            items.add(item(comment));
                        }
                        mAdapter.notifyDataSetChanged();
                        mRefreshListView.onRefreshComplete();
                        // 从评论数进来时，第一次加载完滚到第一条评论
                        if (slide && items.size() > 1) {
                            mRecyclerView.scrollToPosition(1);
                        }
                        // Reset here, so later pull-to-refresh loads and the reload after
                        // commenting do not jump to the comments again.
                        slide = false;
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        dismissDialog();
                        mRefreshListView.onRefreshComplete();
                    }
                });
    }

    /**
     * The post and its comments are all wrapped the same way, in the shaiBarDetailListItemBean
     * field.
     */
    private static ShaiBarItem item(ShaiBarDetailListItemBean bean) {
        ShaiBarItem item = new ShaiBarItem();
        item.shaiBarDetailListItemBean = bean;
        return item;
    }

    /**
     * 发表评论或回复。需要登录，内容不能为空
     */
    private void sendComment() {
        // Trimmed first, so whitespace-only input counts as empty.
        final String content = etReply.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入内容");
            return;
        }
        // 未登录时 isLogin 会打开登录页
        if (!isLogin()) {
            return;
        }
        FormBody.Builder fb = new FormBody.Builder();
        fb.add("content", content);
        // pid is only sent when replying to a comment; otherwise the comment goes to the post.
        if (!TextUtils.isEmpty(replyPid)) {
            fb.add("pid", replyPid);
        }
        showDialog();
        RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class, true).postComment(threadId, fb.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShaiBarPostsDataBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ShaiBarPostsDataBean post) {
                        dismissDialog();
                        showToast("评论成功");
                        etReply.setText("");
                        etReply.setHint("说点什么吧");
                        // Clearing replyPid makes the next send a plain comment on the post again.
                        replyPid = "";
                        Util.hideInputMethod(getActivity());
                        // 话题页按 thread_id 找到这条帖子，评论数加一并把评论放到最前
                        Intent intent = new Intent("com.synero.replyShaiBarTopicListActivity");
                        // setPackage keeps the broadcast inside this app.
                        intent.setPackage(getPackageName());
                        intent.putExtra("thread_id", threadId);
                        intent.putExtra("isLike", "0");
                        intent.putExtra("ShaiBarPostsDataBean", post);
                        sendBroadcast(intent);
                        // Reloads the detail so the list is fetched again after the new comment.
                        viewRefresh();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        // The input text and reply target are kept, so the same send can be
                        // retried.
                        dismissDialog();
                    }
                });
    }

    /**
     * Sets the reply target used by the next sendComment and shows in the hint who is being
     * answered.
     */
    private void replyTo(String postId, String author) {
        replyPid = postId;
        etReply.setHint("回复 " + author);
        etReply.requestFocus();
    }

    /**
     * Created with the activity, so it exists before onCreate registers it; both actions carry
     * "post_id" and "author".
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String postId = intent.getStringExtra("post_id");
            final String author = intent.getStringExtra("author");
            if ("com.synero.reply".equals(intent.getAction())) {
                replyTo(postId, author);
            } else if ("com.synero.showPopwindow".equals(intent.getAction())) {
                new AlertDialog.Builder(getActivity())
                        .setItems(new String[]{"回复", "复制"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    replyTo(postId, author);
                                } else {
                                    copyComment(postId);
                                }
                            }
                        })
                        .show();
            }
        }
    };

    private void copyComment(String postId) {
        // 第 0 项是主帖，评论从第 1 项开始
        for (ShaiBarItem item : items.subList(1, items.size())) {
            // A null postId, or an id with no match, copies nothing and shows no toast.
            if (postId != null && postId.equals(item.shaiBarDetailListItemBean.getId())) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the comment text is copied, under the label "comment".
                clipboard.setPrimaryClip(ClipData.newPlainText("comment", item.shaiBarDetailListItemBean.getContent()));
                showToast("已复制");
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress returns true, the back press is consumed and the activity stays
        // open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops all videos whenever the page leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mReceiver);
    }
}
