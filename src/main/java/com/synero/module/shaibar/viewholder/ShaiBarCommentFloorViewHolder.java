/*
 * Binds one top-level comment of a post into a list row: avatar, name, time, text, like count, and
 * a nested vertical list of that comment's replies from getOthers(). On every bind a local
 * database lookup by comment id decides whether the like icon and count show as liked. Tapping the
 * reply area or long-pressing the body sends a broadcast with the comment id, author and level
 * "1". Tapping like posts to the server; on success it records the like locally and, if the row
 * still shows the same comment, shows it as liked.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.database.ShaiBarDBUtil;
import com.synero.module.shaibar.http.ShaiBarApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;

public class ShaiBarCommentFloorViewHolder extends EfficientViewHolder<ShaiBarItem> {

    /**
     * The nested list views, adapter and layout manager are looked up or created anew in every
     * updateView call, so they always belong to the latest bound comment.
     */
    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView mRefreshListView;
    private LoadMoreRecycleAdapter<ShaiBarPostsDataBean> mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Replaced on every bind; the like callback reads this field when the response arrives, so it
     * uses whichever instance is current then.
     */
    private ShaiBarDBUtil shaiBarDBUtil;
    /**
     * getWidth minus 20dp in pixels: if getWidth returns 1080 and dip2px gives 60, this is 1020;
     * field initializers run after super(itemView), so getContext() already has a view.
     */
    private int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);

    public ShaiBarCommentFloorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final ShaiBarItem itemData) {
        shaiBarDBUtil = new ShaiBarDBUtil(context);
        ImageView picture = findViewByIdEfficient(R.id.personla_pic_head);
        final TextView tvLikes = findViewByIdEfficient(R.id.tvLikes);
        final LinearLayout llRely = findViewByIdEfficient(R.id.llRely);
        final LinearLayout llMain = findViewByIdEfficient(R.id.llMain);
        final LinearLayout llLike = findViewByIdEfficient(R.id.llLike);
        final ImageView ivLike = findViewByIdEfficient(R.id.ivLike);
        TextView tvName = findViewByIdEfficient(R.id.tvName);
        TextView tvTime  = findViewByIdEfficient(R.id.tvTime);
        TextView tvContent  = findViewByIdEfficient(R.id.text_title_b);
        ImageUtil.getInstance().displayCircleImage(context, picture, itemData.shaiBarDetailListItemBean.getAvatar(), R.drawable.m_default_avatar);
        tvName.setText(itemData.shaiBarDetailListItemBean.getNickname());
        tvTime.setText(itemData.shaiBarDetailListItemBean.getReleased_at());
        tvContent.setText(itemData.shaiBarDetailListItemBean.getContent());
        // Like_ct is a string (it is parsed with Integer.parseInt after a like), so it is shown as
        // text, not taken as a resource id.
        tvLikes.setText(itemData.shaiBarDetailListItemBean.getLike_ct());
        //楼层回复
        mRefreshListView = findViewByIdEfficient(R.id.replyListRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        // Pulling is turned off and the refresh listener cleared below, so the nested list only
        // displays replies and never starts a refresh of its own.
        mRefreshListView.setPullToRefreshEnabled(false);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The divider is added once per holder; a recycled holder already has it.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(getContext(), com.synero.module.framework.R.color.DividerLineGray)));
        }
        // A fresh adapter over this comment's reply list is built on every bind, replacing the one
        // left by the previously bound comment.
        mAdapter = new LoadMoreRecycleAdapter<ShaiBarPostsDataBean>(R.layout.shaibar_list_multi_floor_item, ShaiBarMultiFloorViewHolder.class, itemData.shaiBarDetailListItemBean.getOthers());
        mRecyclerView.setAdapter(mAdapter);
        mRefreshListView.setOnRefreshListener(null);
        mRecyclerView.setFocusableInTouchMode(false);
        // Both branches set icon and colour because a recycled holder may still show the liked
        // state of the comment it showed before.
        if(shaiBarDBUtil.findByComent_id(itemData.shaiBarDetailListItemBean.getId())){
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
            tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
        }else{
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like));
            tvLikes.setTextColor(getResources().getColor(R.color.CommonGray));
        }
        llRely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("post_id", itemData.shaiBarDetailListItemBean.getId());
                intent.putExtra("author", itemData.shaiBarDetailListItemBean.getAuthor());
                // The level is sent as the string "1", not an int, so a receiver has to read it
                // with getStringExtra.
                intent.putExtra("level", "1");
                intent.setAction("com.synero.reply");
                context.sendBroadcast(intent);
            }
        });
        llMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("post_id", itemData.shaiBarDetailListItemBean.getId());
                intent.putExtra("author", itemData.shaiBarDetailListItemBean.getAuthor());
                intent.putExtra("level", "1");
                intent.setAction("com.synero.showPopwindow");
                context.sendBroadcast(intent);
                // Returning false leaves the long press unconsumed, so the view may still handle
                // the release as a click.
                return false;
            }
        });
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request body is an empty form; the comment id is passed as the first
                // argument of postCommentLike.
                FormBody.Builder params = new FormBody.Builder();
                // The request runs on the IO scheduler and its result arrives on the main thread,
                // where views and toasts may be touched.
                RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class, true)
                        .postCommentLike(itemData.shaiBarDetailListItemBean.getId(), params.build())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }
                            @Override
                            public void onNext(DataResult result) {
                                // Only code 0 counts as success. The like is then stored locally
                                // so later binds show it as liked; the views are updated only
                                // while the holder still shows this comment.
                                if (result.getCode() == 0){
                                    // Storing before the holder check keeps the like recorded even
                                    // if the row has since been rebound to another comment.
                                    shaiBarDBUtil.addData(itemData.shaiBarDetailListItemBean.getId(), "", itemData.shaiBarDetailListItemBean.getThread_id(), itemData.shaiBarDetailListItemBean.getContent());
                                    if (getObject() != itemData) {
                                        return;
                                    }
                                    ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
                                    tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
                                    // The shown count is the bean's string count plus one, e.g.
                                    // "12" becomes 13; the bean keeps "12", and parseInt throws on
                                    // a non-numeric count.
                                    tvLikes.setText(String.valueOf(Integer.parseInt(itemData.shaiBarDetailListItemBean.getLike_ct())+1));
                                }else{
                                    // Any code other than 0 shows the server's message as a short
                                    // toast and leaves the like state unchanged.
                                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                            }
                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
    }
}
