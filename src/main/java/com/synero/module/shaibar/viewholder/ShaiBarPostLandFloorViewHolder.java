/*
 * Binds the main post of a thread to its header row: author, time, topic tag, text, reply and like
 * counts, an optional admin handling note, and one media block chosen by the post type. Type "1"
 * shows either one sized image or an image grid, "2" shows a video player, and "3" shows an audio
 * player driven by a countdown timer. Below this, a reward strip lists up to six rewarders fetched
 * over the network. The fetch callback writes into the list, adapter and "more" button held in
 * fields, so updateView must assign those before getRewardList runs.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.facebook.drawee.view.SimpleDraweeView;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.library.widget.MyGridView;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarRewardDetailActivity;
import com.synero.module.shaibar.adapter.ShaiBarMultiImageAdapter;
import com.synero.module.shaibar.adapter.ShaiBarRewardAdapter;
import com.synero.module.shaibar.bean.RewardPersonBean;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.constant.ShaiBarConstant;
import com.synero.module.shaibar.fragment.ShaiBarNobbsMainFragment;
import com.synero.module.shaibar.fragment.ShaiBarReportFragment;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.widget.JZRadioPlayer;
import com.synero.module.shaibar.widget.ShaiBarCountTime;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 帖子主内容
 */
public class ShaiBarPostLandFloorViewHolder extends EfficientViewHolder<ShaiBarItem> {
    /**
     * Reassigned on each bind and read later by the reward result toasts, so those toasts use the
     * context of the most recent bind.
     */
    private Context mContext;
    /**
     * The one audio countdown this holder keeps. A new tap cancels it before replacing it, so only
     * one timer updates the length label at a time.
     */
    private ShaiBarCountTime shaiBarCountTime;
    /**
     * Backing list shared by every reward adapter this holder creates. getRewardList clears and
     * refills it in place and then notifies the adapter.
     */
    private ArrayList<RewardPersonBean> rewardPersonBeans = new ArrayList<>();
    /**
     * Available image width in pixels: screen width minus 20dp, computed once per holder and
     * reused by the single-image sizing.
     */
    private int imgWidth;
    /**
     * Replaced on every bind. getRewardList notifies whichever adapter is current when its
     * response arrives.
     */
    private ShaiBarRewardAdapter shaiBarRewardAdapter;
    /**
     * Kept as a field so the reward response can show or hide it after updateView returns.
     */
    private ImageView ivMore;


    public ShaiBarPostLandFloorViewHolder(View itemView) {
        super(itemView);
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);

    }

    @Override
    protected void updateView(final Context context, final ShaiBarItem itemData) {
        mContext = context;
        LinearLayout llAdminReply = findViewByIdEfficient(R.id.llAdminRely); //管理员处理内容
        TextView tvDealTime = findViewByIdEfficient(R.id.tvDealTime);
        TextView tvDealContent = findViewByIdEfficient(R.id.tvDealContent);
        LinearLayout llOneImage = findViewByIdEfficient(R.id.llOneImage); //一张图片内容
        ImageView ivNewsBigPic = findViewByIdEfficient(R.id.iv_newsbigpic);
        ImageView ivHead = findViewByIdEfficient(R.id.personla_pic_head);
        LinearLayout llImage = findViewByIdEfficient(R.id.llImage); //多张图片
        LinearLayout llAudio = findViewByIdEfficient(R.id.llAudio); //音频
        RelativeLayout rlPlay = findViewByIdEfficient(R.id.rlPlay); //视频
        TextView tvRadioLengthView = findViewByIdEfficient(R.id.tvRadioLength); //音频
        TextView tvName = findViewByIdEfficient(R.id.tvName);
        TextView tvTime = findViewByIdEfficient(R.id.tvTime);
        TextView tvTitleA = findViewByIdEfficient(R.id.text_title_a);
        TextView tvTitleB = findViewByIdEfficient(R.id.text_title_b);
        TextView tvTitleC = findViewByIdEfficient(R.id.text_title_c);
        TextView tvReplyNum = findViewByIdEfficient(R.id.tvReplyNum);
        TextView tvLike = findViewByIdEfficient(R.id.tvLike);
        JzvdStd videoPlayer = findViewByIdEfficient(R.id.player);//视频
        LinearLayout llPlayer = findViewByIdEfficient(R.id.ll_player);//视频
        RelativeLayout rlAudio = findViewByIdEfficient(R.id.rlaudio); //音频
        SimpleDraweeView ivAudioPlayer = findViewByIdEfficient(R.id.ivAudioPlayer);
        JZRadioPlayer jzAudioPlayer = findViewByIdEfficient(R.id.jz_audio);


        ImageView ivReport = findViewByIdEfficient(R.id.tvReport);
        MyGridView gridView = findViewByIdEfficient(R.id.ivGridView);


        // Report flow: the report fragment is registered under a unique tag and then opened inside
        // a generic fragment-host activity that looks it up by that tag.
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time suffix keeps the tag unique across taps, so an earlier registered
                // fragment is not reused by mistake.
                String tag = this.getClass().getSimpleName() + System.currentTimeMillis();
                LoadFragmentUtil.getInstance().addFragmentByTag(tag, ShaiBarReportFragment.newInstance(itemData.shaiBarDetailListItemBean.getId(), tag));
                Intent intent = new Intent(getContext(), BaseFragmentLoadActivity.class);
                intent.putExtra("fragmentTAG", tag);
                // NEW_TASK is added because the activity may be started from a context that is not
                // an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
        //如果是话题
        if (!TextUtils.isEmpty(itemData.shaiBarDetailListItemBean.getTopic_tags())) {
            tvTitleC.setVisibility(View.GONE);
            tvTitleA.setText(itemData.shaiBarDetailListItemBean.getTopic_tags());
            tvTitleA.setVisibility(View.VISIBLE);
        } else {
            tvTitleA.setVisibility(View.GONE);
            tvTitleC.setVisibility(View.VISIBLE);
        }

        if (Integer.parseInt(itemData.shaiBarDetailListItemBean.getViews()) >= 10100) {
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
            String result = numberFormat.format(Float.valueOf(itemData.shaiBarDetailListItemBean.getViews())/(float)10000);

        } else {
            String.valueOf(Integer.parseInt(itemData.shaiBarDetailListItemBean.getViews()));
        }

        tvName.setText(itemData.shaiBarDetailListItemBean.getNickname());
        tvTime.setText(itemData.shaiBarDetailListItemBean.getCreated_at());
        // An empty post body hides title B entirely instead of leaving an empty line.
        if (TextUtils.isEmpty(itemData.shaiBarDetailListItemBean.getContent())) {
            tvTitleB.setVisibility(View.GONE);
        } else {
            tvTitleB.setVisibility(View.VISIBLE);
            tvTitleB.setText(itemData.shaiBarDetailListItemBean.getContent());
        }

        tvReplyNum.setText(itemData.shaiBarDetailListItemBean.getReplies());
        tvLike.setText(itemData.shaiBarDetailListItemBean.getLike_ct());

        ImageUtil.getInstance().displayCircleImage(context, ivHead, itemData.shaiBarDetailListItemBean.getAvatar(), R.drawable.m_default_avatar);
        //如果是图文
        if ("1".equals(itemData.shaiBarDetailListItemBean.getType())) {
            if (itemData.shaiBarDetailListItemBean.getImages().size() == 1) {
                llOneImage.setVisibility(View.VISIBLE);
                llImage.setVisibility(View.GONE);
                llAudio.setVisibility(View.GONE);
                rlPlay.setVisibility(View.GONE);
                // Landscape or square images take two thirds of the width at 4:3, and portrait
                // images take half the width at 3:4. With imgWidth 1060, landscape gives 706 x 529
                // (1060*2/3=706, then 706*3/4=529) and portrait gives 530 x 706. The integer steps
                // run left to right.
                if (itemData.shaiBarDetailListItemBean.getImage_data().get(0).getHeight() <= itemData.shaiBarDetailListItemBean.getImage_data().get(0).getWidth()) {
                    ivNewsBigPic.getLayoutParams().height = imgWidth * 2 / 3 * 3 / 4;
                    ivNewsBigPic.getLayoutParams().width = imgWidth * 2 / 3;
                } else {
                    ivNewsBigPic.getLayoutParams().height = imgWidth / 2 * 4 / 3;
                    ivNewsBigPic.getLayoutParams().width = imgWidth / 2;
                }
                String link = itemData.shaiBarDetailListItemBean.getImage_data().get(0).getImage_thumb();
                ImageUtil.getInstance().displayImage(context, ivNewsBigPic, link, R.drawable.m_default_3b1);
                ivNewsBigPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full-size image URL is encoded with the one-argument encode, which
                        // uses the platform default charset, and is passed to the image viewer
                        // route at index 0.
                        Dispatcher.dispatch("native://imageViewer/?act=view&url=" + URLEncoder.encode(itemData.shaiBarDetailListItemBean.getImage_data().get(0).getImage()) + "&index=" + 0, getContext());
                    }
                });
            } else {
                llOneImage.setVisibility(View.GONE);
                llImage.setVisibility(View.VISIBLE);
                llAudio.setVisibility(View.GONE);
                rlPlay.setVisibility(View.GONE);
                // A new grid adapter over image_data is built on every bind, so a recycled row
                // never shows another post's images.
                ShaiBarMultiImageAdapter shaiBarMultiImageAdapter = new ShaiBarMultiImageAdapter(context, itemData.shaiBarDetailListItemBean.getImage_data());
                gridView.setAdapter(shaiBarMultiImageAdapter);
                // Keeps the grid from taking focus when it is bound.
                gridView.setFocusable(false);
            }
        } else if ("2".equals(itemData.shaiBarDetailListItemBean.getType())) {
            llOneImage.setVisibility(View.GONE);
            llImage.setVisibility(View.GONE);
            llAudio.setVisibility(View.GONE);
            rlPlay.setVisibility(View.VISIBLE);
            // Releases any video already playing, so binding this row does not leave a second
            // player running.
            Jzvd.releaseAllVideos();
            // Plays the first URL in the video list with an empty title. The poster comes from the
            // first image only when one exists.
            videoPlayer.setUp(itemData.shaiBarDetailListItemBean.getVideo().get(0), "");
            if (itemData.shaiBarDetailListItemBean.getImages().size() > 0) {
                ImageUtil.getInstance().displayImage(context, videoPlayer.posterImageView, itemData.shaiBarDetailListItemBean.getImages().get(0).getImage(), R.drawable.m_default_3b1);
            }
        } else if ("3".equals(itemData.shaiBarDetailListItemBean.getType())) {
            llOneImage.setVisibility(View.GONE);
            llImage.setVisibility(View.GONE);
            llAudio.setVisibility(View.VISIBLE);
            rlPlay.setVisibility(View.GONE);
            // Length label in seconds followed by two apostrophes, for example media_len "15"
            // gives "15''".
            String value = itemData.shaiBarDetailListItemBean.getMedia_len() + "''";
            tvRadioLengthView.setText(value);
            // The audio URL is taken from the first entry of the video list.
            String linkAudioPlayer = itemData.shaiBarDetailListItemBean.getVideo().get(0);
            jzAudioPlayer.setUp(linkAudioPlayer, "");
            rlAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shaiBarCountTime != null) {
                        shaiBarCountTime.cancel();
                    }
                    // The countdown runs for media_len seconds plus 1050 ms and ticks every 1000
                    // ms on the length label. For media_len "15" it lasts 16050 ms. A non-numeric
                    // media_len throws NumberFormatException here, before the try block.
                    shaiBarCountTime = new ShaiBarCountTime(context, Long.valueOf(itemData.shaiBarDetailListItemBean.getMedia_len()) * 1000 + 50 + 1000, 1000, tvRadioLengthView, itemData.shaiBarDetailListItemBean.getMedia_len() + "\"", "\"", null, false, ivAudioPlayer);
                    try {
                        shaiBarCountTime.onFinish();
                        // In any player state other than normal or auto-complete, a tap resets the
                        // player. In those two it presses start and begins the countdown.
                        if (jzAudioPlayer.state != Jzvd.STATE_NORMAL && jzAudioPlayer.state != Jzvd.STATE_AUTO_COMPLETE) {
                            jzAudioPlayer.reset();
                            shaiBarCountTime.onFinish();
                        } else {
                            jzAudioPlayer.startButton.performClick();
                            shaiBarCountTime.start();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // For any post type other than "1", "2" or "3", none of the four media containers has its
        // visibility changed by this bind.
        final LinearLayout llReward = findViewByIdEfficient(R.id.llReward);
        TextView tvReward = findViewByIdEfficient(R.id.tvReward);
        RecyclerView rewardRecyclerView = findViewByIdEfficient(R.id.rewardRecyclerView);//recycleview
        ivMore = findViewByIdEfficient(R.id.ivMore);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        // A fresh adapter is bound over the shared field list and wired to a horizontal layout.
        // getRewardList relies on this field being set first.
        shaiBarRewardAdapter = new ShaiBarRewardAdapter(context, rewardPersonBeans);
        rewardRecyclerView.setLayoutManager(linearLayoutManager);
        rewardRecyclerView.setAdapter(shaiBarRewardAdapter);


        // The "more" button and every reward item open the same reward detail screen for this
        // thread id.
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), ShaiBarRewardDetailActivity.class);
                intent.putExtra("id", itemData.shaiBarDetailListItemBean.getThread_id());
                context.startActivity(intent);
            }
        });

        shaiBarRewardAdapter.setmOnItemClickListener(new ShaiBarRewardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), ShaiBarRewardDetailActivity.class);
                intent.putExtra("id", itemData.shaiBarDetailListItemBean.getThread_id());
                context.startActivity(intent);
            }
        });

        // Reward tap: a logged-in user goes to the reward route with the author's name, thread id
        // and title. Anyone else gets an alert.
        tvReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (UserUtils.INSTANCE.isLogin()) {
                    try {
                        String title = "";
                        // An empty title falls back to "爆料id" plus the thread id. Any other title,
                        // and the author's nickname, are URL-encoded as UTF-8. The catch below
                        // covers the encoding exception.
                        if (TextUtils.isEmpty(itemData.shaiBarDetailListItemBean.getTitle())) {
                            title = "爆料id" + itemData.shaiBarDetailListItemBean.getThread_id();
                        } else {
                            title = URLEncoder.encode(itemData.shaiBarDetailListItemBean.getTitle(), "utf-8");
                        }
                        Dispatcher.dispatch("native://reward/?act=index&appId=41300&user=" + URLEncoder.encode("" + itemData.shaiBarDetailListItemBean.getNickname(), "utf-8") + "&id=" + itemData.shaiBarDetailListItemBean.getThread_id() + "&title=" + title, getContext(), new Dispatcher.OnBackListener() {
                            @Override
                            public void onBack(HashMap<String, Object> data, Context context) {

                                // The callback expects a "code" entry. "200" refetches the reward
                                // list so the new reward appears and shows a success toast, and
                                // any other code shows a failure toast.
                                if ("200".equals(data.get("code").toString())) {
                                    getRewardList(itemData.shaiBarDetailListItemBean.getThread_id());
                                    Toast.makeText(mContext, "赠送成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "赠送失败", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The first listener in the array opens the login route. The second does
                    // nothing, so that choice only closes the alert.
                    DialogHelper.showAlert(context, "您还没有登录，请登录后继续", new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Dispatcher.dispatch("native://login/?act=index", context);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }});

                }

            }
        });


        // A static flag from the main fragment decides for every row whether the reward strip is
        // shown and fetched. With the flag off, no request is made.
        if (ShaiBarNobbsMainFragment.REWARD_CONFIG == 1) {
            //接口获取
            llReward.setVisibility(View.VISIBLE);
            getRewardList(itemData.shaiBarDetailListItemBean.getThread_id());
        } else {
            llReward.setVisibility(View.GONE);
        }


        // The admin note shows only when the reply bean exists and has content. A bean with empty
        // content is hidden the same as a missing one.
        if (itemData.shaiBarDetailListItemBean.getShaiBarAdminReplyBean() != null && !TextUtils.isEmpty(itemData.shaiBarDetailListItemBean.getShaiBarAdminReplyBean().getContent())) {
            llAdminReply.setVisibility(View.VISIBLE);
            tvDealTime.setText(itemData.shaiBarDetailListItemBean.getShaiBarAdminReplyBean().getReply_at());
            tvDealContent.setText(itemData.shaiBarDetailListItemBean.getShaiBarAdminReplyBean().getContent());
        } else {
            llAdminReply.setVisibility(View.GONE);
        }
    }


    /**
     * Requests the first page of 20 rewarders for the thread. The call runs on the IO scheduler
     * and the result is delivered on the main thread, so views and the adapter are touched there.
     */
    private void getRewardList(String id) {

        RetrofitFactory.
                getRetrofitProxy(ShaiBarConstant.SHAIBAR_CREDIT_HOST, ShaiBarApi.class, false).
                getRewardList("41300", id, "1", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<MetaData<RewardPersonBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult<MetaData<RewardPersonBean>> dataResult) {
                        // A null data payload leaves the current list and button untouched. Errors
                        // and completion are ignored as well, so the strip keeps what it last
                        // showed.
                        if (dataResult.getData() != null) {
                            rewardPersonBeans.clear();
                            try {
                                // At most six rewarders are shown. With 20 returned, the first six
                                // are shown and "more" becomes visible. Exactly six also shows
                                // "more", and five shows all five with "more" hidden.
                                if (dataResult.getData().getItems().size() >= 6) {
                                    ivMore.setVisibility(View.VISIBLE);
                                    rewardPersonBeans.addAll(dataResult.getData().getItems().subList(0, 6));
                                } else {
                                    ivMore.setVisibility(View.GONE);
                                    rewardPersonBeans.addAll(dataResult.getData().getItems());
                                }
                                // Notifies the adapter that is current when the response arrives.
                                // Any exception from a missing item list is caught, which leaves
                                // the list cleared.
                                shaiBarRewardAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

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
}
