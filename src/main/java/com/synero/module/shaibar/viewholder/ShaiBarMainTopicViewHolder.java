/*
 * Binds one post from a feed list to a recycled row view: author, time, text, topic tag, pinned
 * tag, like and reply counts, media, and up to three reply previews. A single updateView pass
 * reads the row's views, sets their visibility from the post's fields, and installs fresh click
 * listeners that capture the bound item, so each rebind replaces what the previous item left. The
 * media area depends on the post's type string: one sized image or a grid for images, a video
 * player, or an audio player. Taps can open the post detail screen, dispatch native share and
 * image viewer actions, or post a like to the server and update the row when the server answers.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.facebook.drawee.view.SimpleDraweeView;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.adapter.ShaiBarMultiImageAdapter;
import com.synero.module.shaibar.bean.ImagesBean;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.widget.JZRadioPlayer;
import com.synero.module.shaibar.widget.MyNewGridView;
import com.synero.module.shaibar.widget.ShaiBarCountTime;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.FormBody;

/**
 * Row holder for an EfficientAdapter style list. The adapter calls updateView each time this row
 * is bound to a ShaiBarItem, and the only value the holder computes for itself is the image width.
 */
public class ShaiBarMainTopicViewHolder extends EfficientViewHolder<ShaiBarItem> {

    /**
     * Usable width in pixels for a single image: the screen width less 20dp. It is computed once
     * per holder and used to size portrait and landscape pictures.
     */
    private int imgWidth;
    private ShaiBarCountTime shaiBarCountTime;

    public ShaiBarMainTopicViewHolder(View itemView) {
        super(itemView);
        // dip2px converts 20dp to pixels for this screen. For example, on a 1080 pixel wide screen
        // at density 3 this gives 1080 - 60 = 1020.
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20.0F);
    }

    /**
     * Runs on every bind, so views are set again each time. Where a branch leaves a view
     * untouched, that view keeps whatever the previously bound item set.
     */
    @Override
    protected void updateView(final Context context, final ShaiBarItem itemData) {
        // The anonymous listeners below capture these locals and itemData, so a tap acts on the
        // item that was bound when the listener was set.
        LinearLayout llMain = findViewByIdEfficient(R.id.llMain);
        ImageView ivNewsBigPic = findViewByIdEfficient(R.id.iv_newsbigpic);//大图
        LinearLayout middleLayout = findViewByIdEfficient(R.id.middle_layout);//评论布局
        ImageView vDividerLine1 = findViewByIdEfficient(R.id.v_dividerLine_1);
        LinearLayout llRely = findViewByIdEfficient(R.id.llRely);
        ImageView ivPersonalPicHead = findViewByIdEfficient(R.id.personla_pic_head); //头像
        LinearLayout llAudio = findViewByIdEfficient(R.id.llAudio);//音频 item
        LinearLayout llShare = findViewByIdEfficient(R.id.llShare);//分享模块
        LinearLayout llRelyNum = findViewByIdEfficient(R.id.llRelyNum);//评论数
        LinearLayout llLike = findViewByIdEfficient(R.id.llLike);//点赞
        TextView tvRadioLength = findViewByIdEfficient(R.id.tvRadioLength);//电台长度
        TextView tvName = findViewByIdEfficient(R.id.tvName);
        TextView tvTime = findViewByIdEfficient(R.id.tvTime); //时间
        TextView tvTitleA = findViewByIdEfficient(R.id.text_title_a);
        TextView tvTitleB = findViewByIdEfficient(R.id.text_title_b);
        RelativeLayout rlAudio = findViewByIdEfficient(R.id.rlaudio);//音频播放layout
        ImageView ivNewsThreePic1 = findViewByIdEfficient(R.id.iv_newsthreepic_1);
        SimpleDraweeView ivAudioPlayer = findViewByIdEfficient(R.id.ivAudioPlayer);//播放按钮
        TextView tvReply = findViewByIdEfficient(R.id.tvReply);//中间评论数
        TextView tvLike = findViewByIdEfficient(R.id.tvLike);//点赞数
        TextView tvAuthor1 = findViewByIdEfficient(R.id.tvAuthor_1);
        TextView tvAuthor2 = findViewByIdEfficient(R.id.tvAuthor_2);
        TextView tvAuthor3 = findViewByIdEfficient(R.id.tvAuthor_3);
        ImageView ivLike = findViewByIdEfficient(R.id.ivLike);
        TextView tvTagBLeft = findViewByIdEfficient(R.id.text_tag_b_left);
        JzvdStd jzvdStd = findViewByIdEfficient(R.id.player);
        LinearLayout llPlayer = findViewByIdEfficient(R.id.ll_player);
        MyNewGridView ivGridView = findViewByIdEfficient(R.id.ivGridView);//多图模块
        JZRadioPlayer jzAudioPlayer = findViewByIdEfficient(R.id.jz_audio);//音频播放播器
        // A value of "1" hides the reply block and divider and clears the row click a recycled
        // row may still hold. Any other value shows them and makes a row tap open the post detail.
        if ("1".equals(itemData.isFromPerson)) {
            llMain.setOnClickListener(null);
            llRely.setVisibility(View.GONE);
            middleLayout.setVisibility(View.GONE);
            vDividerLine1.setVisibility(View.GONE);
        } else {
            llRely.setVisibility(View.VISIBLE);
            middleLayout.setVisibility(View.VISIBLE);
            vDividerLine1.setVisibility(View.VISIBLE);
            llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row tap opens the detail screen with only the post id. The reply-count
                    // tap below opens the same screen and also adds the slide flag.
                    Intent intent = new Intent(context, ShaiBarTieZiDetailActivity.class);
                    intent.putExtra("id", itemData.shaiBarListItemBean.getId());
                    context.startActivity(intent);
                }
            });
        }

        tvName.setText(itemData.shaiBarListItemBean.getNickname());

        tvTime.setText(itemData.shaiBarListItemBean.getReleased_at());

        // TextUtils.isEmpty treats null and empty alike, so a post without text hides the body
        // line instead of showing a blank one.
        if (TextUtils.isEmpty(itemData.shaiBarListItemBean.getContent())){
            tvTitleB.setVisibility(View.GONE);
        } else {
            tvTitleB.setVisibility(View.VISIBLE);
            tvTitleB.setText(itemData.shaiBarListItemBean.getContent());
        }

        tvReply.setText(itemData.shaiBarListItemBean.getReplies());

        tvLike.setText(itemData.shaiBarListItemBean.getLike_ct());

        ImageUtil.getInstance().displayCircleImage(context, ivPersonalPicHead, itemData.shaiBarListItemBean.getAvatar(), R.drawable.m_default_avatar);

        // Share values are read from the item at tap time. The title is the post text, the url is
        // the share link, and img is the full image of the first image_data entry, or an empty
        // value when that list is null or empty. Util.appendParams appends them after act=share in
        // the native share action.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyParams params = new MyParams();
                params.put("platform", "all");
                params.put("title", itemData.shaiBarListItemBean.getContent());
                params.put("ct", "");
                params.put("url", itemData.shaiBarListItemBean.getShare_link());
                if (null != itemData.shaiBarListItemBean.getImage_data() && itemData.shaiBarListItemBean.getImage_data().size() > 0) {
                    params.put("img", itemData.shaiBarListItemBean.getImage_data().get(0).getImage());
                } else {
                    params.put("img", "");
                }
                String action = "native://share/?act=share" + Util.appendParams(params);
                // The back listener is empty, so nothing in the row changes after sharing.
                Dispatcher.dispatch(action, getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> backBundle, Context context) {
                    }
                });
            }
        });

        // Tapping the reply count opens the same detail screen as the row tap, with the extra
        // slide set to true.
        llRelyNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShaiBarTieZiDetailActivity.class);
                intent.putExtra("id", itemData.shaiBarListItemBean.getId());
                intent.putExtra("slide", true);
                context.startActivity(intent);
            }
        });

        // A like sends an empty form POST for this post id. The request runs on the io scheduler
        // and its result is observed on the main thread, which is why onNext can change the views
        // directly.
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormBody.Builder builder = new FormBody.Builder();
                RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class, true).postLike(itemData.shaiBarListItemBean.getId(), builder.build())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DataResult>() {
                                       @Override
                                       public void onSubscribe(Disposable d) {
                                       }

                                       @Override
                                       public void onNext(DataResult dataResult) {
                                           // Code 0 counts as success: the icon and color switch
                                           // to the liked look and the count shows like_ct plus
                                           // one, so "12" becomes 13. The bean is not changed, so
                                           // a rebind shows the stored like_ct and is_liked, and a
                                           // second success still shows 13. Integer.parseInt
                                           // throws NumberFormatException if like_ct is not a
                                           // whole number.
                                           if (dataResult.getCode() == 0) {
                                               ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
                                               tvLike.setTextColor(getResources().getColor(R.color.colorLike));
                                               int count = Integer.parseInt(itemData.shaiBarListItemBean.getLike_ct()) + 1;
                                               tvLike.setText(String.valueOf(count));
                                           } else {
                                               // Any other code shows the server message as a short
                                               // toast and leaves the row as it was.
                                               Toast.makeText(context, dataResult.getMessage(), Toast.LENGTH_SHORT).show();
                                           }
                                       }

                                       // Network and parsing failures end here and are dropped, so
                                       // the row keeps its previous like look and count.
                                       @Override
                                       public void onError(Throwable e) {
                                       }

                                       @Override
                                       public void onComplete() {
                                       }
                                   }
                        );
            }
        });

        // The topic tag line follows the same rule as the body: null or empty hides it.
        if (TextUtils.isEmpty(itemData.shaiBarListItemBean.getTopic_tags())){
            tvTitleA.setVisibility(View.GONE);
        } else {
            tvTitleA.setVisibility(View.VISIBLE);
            tvTitleA.setText(itemData.shaiBarListItemBean.getTopic_tags());
        }
        // Like state is reset on every bind because a recycled row may still show the liked look
        // set by a tap on an earlier item.
        if ("1".equals(itemData.shaiBarListItemBean.getIs_liked())) {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
            tvLike.setTextColor(getResources().getColor(R.color.colorLike));
        } else {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like));
            tvLike.setTextColor(getResources().getColor(R.color.CommonGray));
        }

        // Type "1" is images, "2" is video, and "3" is audio. Any other value matches no branch,
        // so the media views keep the visibility left by the previous item.
        if ("1".equals(itemData.shaiBarListItemBean.getType())) {  //图片
            // The image count comes from getImages, but the sizes and urls come from
            // getImage_data. With one image, both lists must hold that entry, or get(0) throws.
            if (itemData.shaiBarListItemBean.getImages().size() == 1) {
                ivNewsBigPic.setVisibility(View.VISIBLE);
                ivGridView.setVisibility(View.GONE);
                // Height greater than width counts as portrait, and square images take the
                // landscape branch. With imgWidth 1020, portrait gives 510 wide by 680 high and
                // landscape gives 680 wide by 510 high. Integer division drops any remainder.
                if (itemData.shaiBarListItemBean.getImage_data().get(0).getHeight() > itemData.shaiBarListItemBean.getImage_data().get(0).getWidth()) {
                    // portrait: half width, 3:4
                    int width = imgWidth / 2;
                    int height = width * 4 / 3;
                    // The layout params are changed in place, so each bind overwrites the size set
                    // for the previous item.
                    ivNewsBigPic.getLayoutParams().width = width;
                    ivNewsBigPic.getLayoutParams().height = height;
                } else {
                    // landscape: two thirds width, 4:3
                    int width = imgWidth * 2 / 3;
                    int height = width * 3 / 4;
                    ivNewsBigPic.getLayoutParams().width = width;
                    ivNewsBigPic.getLayoutParams().height = height;
                }

                // The row shows the thumbnail, while the viewer below opens the full image url.
                String url = itemData.shaiBarListItemBean.getImage_data().get(0).getImage_thumb();
                ImageUtil.getInstance().displayImage(context, ivNewsBigPic, url, R.drawable.m_default_3b1);

                ivNewsBigPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full image url is URL-encoded so that its own ? and & characters
                        // don't split the viewer action's query. Index 0 selects the only image.
                        String action = "native://imageViewer/?act=view&url=" + URLEncoder.encode(itemData.shaiBarListItemBean.getImage_data().get(0).getImage()) + "&index=0";
                        Dispatcher.dispatch(action, getContext());
                    }
                });
            } else {
                ivNewsBigPic.setVisibility(View.GONE);
                ivGridView.setVisibility(View.VISIBLE);
                // The grid is made non-focusable so it doesn't take focus from the row.
                ivGridView.setFocusable(false);
                // A new adapter is built from image_data on every bind, so the grid reflects the
                // current item rather than a recycled one.
                ivGridView.setAdapter(new ShaiBarMultiImageAdapter(context, itemData.shaiBarListItemBean.getImage_data()));
                // Events passed to onTouchBlank open the detail screen only on ACTION_UP. This way
                // the down and move events of one tap don't start extra activities.
                ivGridView.setOnTouchBlankPositionListener(new MyNewGridView.OnTouchBlankPositionListener() {
                    @Override
                    public void onTouchBlank(MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                            Intent intent = new Intent(context, ShaiBarTieZiDetailActivity.class);
                            intent.putExtra("id", itemData.shaiBarListItemBean.getId());
                            context.startActivity(intent);
                        }
                    }
                });
            }
            // Image posts hide the audio row and both video views, since a recycled row may have
            // shown them.
            llAudio.setVisibility(View.GONE);
            jzvdStd.setVisibility(View.GONE);
            llPlayer.setVisibility(View.GONE);
        } else if ("2".equals(itemData.shaiBarListItemBean.getType())) {  //视频
            ivNewsBigPic.setVisibility(View.GONE);
            ivGridView.setVisibility(View.GONE);
            llAudio.setVisibility(View.GONE);
            jzvdStd.setVisibility(View.VISIBLE);
            llPlayer.setVisibility(View.VISIBLE);
            Jzvd.releaseAllVideos();  //开始前 停止所有正在播放的音视频文件
            // Only the first video url is used, with an empty title. get(0) needs a non-empty
            // videos list.
            jzvdStd.setUp(itemData.shaiBarListItemBean.getVideos().get(0), "");
            // The poster is set only when an image exists. Otherwise the poster view keeps what it
            // last held.
            if (itemData.shaiBarListItemBean.getImages().size() > 0) {
                ImageUtil.getInstance().displayImage(context, jzvdStd.posterImageView, itemData.shaiBarListItemBean.getImages().get(0), R.drawable.m_default_3b1);
            }
        }else if ("3".equals(itemData.shaiBarListItemBean.getType())){ //音频
            ivNewsBigPic.setVisibility(View.GONE);
            ivGridView.setVisibility(View.GONE);
            llAudio.setVisibility(View.VISIBLE);
            jzvdStd.setVisibility(View.GONE);
            llPlayer.setVisibility(View.GONE);
            // The length label is media_len followed by a double quote mark, so "15" shows as 15".
            tvRadioLength.setText(itemData.shaiBarListItemBean.getMedia_len() + "\"");

            // Audio posts reuse the videos list: its first entry is the url handed to the audio
            // player.
            jzAudioPlayer.setUp(itemData.shaiBarListItemBean.getVideos().get(0),"");

            // The first time argument is media_len times 1000 plus 1050, so "15" passes 16050,
            // followed by a 1000 step, the label view and texts, and the play button view.
            // Long.parseLong throws if media_len is not a whole number.
            jzAudioPlayer.setImageView(context, (Long.parseLong(itemData.shaiBarListItemBean.getMedia_len())*1000)+1050L, 1000L, tvRadioLength, itemData.shaiBarListItemBean.getMedia_len()+"\"", "\"", null, false, ivAudioPlayer);

            rlAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from the player is printed and swallowed, so a failing player
                    // doesn't crash the tap.
                    try {
                        // normal or auto-complete state: start playback, otherwise stop
                        if (jzAudioPlayer.state == Jzvd.STATE_NORMAL || jzAudioPlayer.state == Jzvd.STATE_AUTO_COMPLETE) {
                            Jzvd.releaseAllVideos();  //开始前 停止所有正在播放的音视频文件
                            // Clicking the player's own start button starts playback through the
                            // player's own start handling, after every other player has been
                            // released.
                            jzAudioPlayer.startButton.performClick();
                        } else {
                            jzAudioPlayer.reset();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // An is_top value of "1" shows the left tag, and any other value hides it.
        if ("1".equals(itemData.shaiBarListItemBean.getIs_top())) {
            tvTagBLeft.setVisibility(View.VISIBLE);

        } else {
            tvTagBLeft.setVisibility(View.GONE);
        }

        // A null posts_data list goes to the final else branch and hides the whole reply area.
        // This block sets llRely again, so its visibility here overrides the one set by the
        // isFromPerson check above.
        if (null != itemData.shaiBarListItemBean.getPosts_data()) {
            // Up to three reply previews fill tvAuthor1 to tvAuthor3, and the last reply shown
            // always lands in tvAuthor3. Three or more replies fill all three slots with the first
            // three replies.
            if (itemData.shaiBarListItemBean.getPosts_data().size() >= 3) {
                llRely.setVisibility(View.VISIBLE);
                tvAuthor3.setVisibility(View.VISIBLE);
                tvAuthor2.setVisibility(View.VISIBLE);
                tvAuthor1.setVisibility(View.VISIBLE);
                // With a non-empty to_author, the line reads author, 回复, to_author, a colon, then
                // content, each in its own font color. Without a to_author it reads author, colon,
                // content.
                if (!TextUtils.isEmpty(itemData.shaiBarListItemBean.getPosts_data().get(0).getTo_author())) {
                    tvAuthor1.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(0).getAuthor() + "</font>" +
                            "<font color='#555555';font-size: 28px;> 回复 </font>" +
                            "<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(0).getTo_author() + " : </font>" +
                            "<font color='#1A1A1A';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(0).getContent() + "</font>"));
                } else {
                    tvAuthor1.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(0).getAuthor() + "</font>" +
                            "<font color='#ACACAC';font-size: 28px;> : </font>" +
                            "<font color='#1A1A1A';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(0).getContent() + "</font>"));
                }
                // The second reply uses the same format, in the middle slot.
                if (!TextUtils.isEmpty(itemData.shaiBarListItemBean.getPosts_data().get(1).getTo_author())) {
                    tvAuthor2.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(1).getAuthor() + "</font>" +
                            "<font color='#555555';font-size: 28px;> 回复 </font>" +
                            "<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(1).getTo_author() + " : </font>" +
                            "<font color='#1A1A1A';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(1).getContent() + "</font>"));
                } else {
                    tvAuthor2.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(1).getAuthor() + "</font>" +
                            "<font color='#ACACAC';font-size: 28px;> : </font>" +
                            "<font color='#1A1A1A';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(1).getContent() + "</font>"));
                }
                // The third reply uses the same format in the last slot. Replies after index 2 are
                // not shown.
                if (!TextUtils.isEmpty(itemData.shaiBarListItemBean.getPosts_data().get(2).getTo_author())) {
                    tvAuthor3.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(2).getAuthor() + "</font>" +
                            "<font color='#555555';font-size: 28px;> 回复 </font>" +
                            "<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(2).getTo_author() + " : </font>" +
                            "<font color='#1A1A1A';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(2).getContent() + "</font>"));
                } else {
                    tvAuthor3.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(2).getAuthor() + "</font>" +
                            "<font color='#ACACAC';font-size: 28px;> : </font>" +
                            "<font color='#1A1A1A';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(2).getContent() + "</font>"));
                }
            } else if (itemData.shaiBarListItemBean.getPosts_data().size() == 2) {
                // With two replies, tvAuthor2 is hidden and the second reply moves to the last
                // slot. For replies A and B, A appears in tvAuthor1 and B in tvAuthor3.
                llRely.setVisibility(View.VISIBLE);
                tvAuthor1.setVisibility(View.VISIBLE);
                tvAuthor3.setVisibility(View.VISIBLE);
                tvAuthor2.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(itemData.shaiBarListItemBean.getPosts_data().get(0).getTo_author())) {
                    tvAuthor1.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(0).getAuthor() + "</font>" +
                            "<font color='#555555';font-size: 28px;> 回复 </font>" +
                            "<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(0).getTo_author() + " : </font>" +
                            "<font color='#1A1A1A';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(0).getContent() + "</font>"));
                } else {
                    tvAuthor1.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(0).getAuthor() + "</font>" +
                            "<font color='#ACACAC';font-size: 28px;> : </font>" +
                            "<font color='#1A1A1A';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(0).getContent() + "</font>"));
                }
                if (!TextUtils.isEmpty(itemData.shaiBarListItemBean.getPosts_data().get(1).getTo_author())) {
                    tvAuthor3.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(1).getAuthor() + "</font>" +
                            "<font color='#555555';font-size: 28px;> 回复 </font>" +
                            "<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(1).getTo_author() + " : </font>" +
                            "<font color='#1A1A1A';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(1).getContent() + "</font>"));
                } else {
                    tvAuthor3.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(1).getAuthor() + "</font>" +
                            "<font color='#ACACAC';font-size: 28px;> : </font>" +
                            "<font color='#1A1A1A';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(1).getContent() + "</font>"));
                }
            } else if (itemData.shaiBarListItemBean.getPosts_data().size() == 1) {
                // A single reply goes in tvAuthor3, and the other two slots are hidden.
                llRely.setVisibility(View.VISIBLE);
                tvAuthor3.setVisibility(View.VISIBLE);
                tvAuthor2.setVisibility(View.GONE);
                tvAuthor1.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(itemData.shaiBarListItemBean.getPosts_data().get(0).getTo_author())) {
                    tvAuthor3.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(0).getAuthor() + "</font>" +
                            "<font color='#555555';font-size: 28px;> 回复 </font>" +
                            "<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(0).getTo_author() + " : </font>" +
                            "<font color='#1A1A1A';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(0).getContent() + "</font>"));
                } else {
                    tvAuthor3.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(0).getAuthor() + "</font>" +
                            "<font color='#ACACAC';font-size: 28px;> : </font>" +
                            "<font color='#1A1A1A';font-size: 28px;>" + itemData.shaiBarListItemBean.getPosts_data().get(0).getContent() + "</font>"));
                }
            } else {
                // An empty list hides the reply area and all three slots, the same as a null list
                // in the branch below.
                llRely.setVisibility(View.GONE);
                tvAuthor3.setVisibility(View.GONE);
                tvAuthor2.setVisibility(View.GONE);
                tvAuthor1.setVisibility(View.GONE);
            }
        } else {
            llRely.setVisibility(View.GONE);
            tvAuthor3.setVisibility(View.GONE);
            tvAuthor2.setVisibility(View.GONE);
            tvAuthor1.setVisibility(View.GONE);
        }
    }
}
