/*
 * Shows a live category's detail screen with a video or audio player, a horizontal strip of
 * programs and a strip of the selected program's segments, plus a full paged list of each.
 * onCreate reads the id extra, and initView wires the views and then requests the detail and the
 * like state. The detail reply sets type and requests the program list, whose first page makes its
 * first program current, starts playback and loads that program's segments. Selecting an item in a
 * strip or list updates check flags, replaces liveItemBean and rebuilds the player: detailPlayer
 * when type is 1, audioSampleVideo otherwise. The title bar and tvLike send favourite, like and
 * share actions.
 */
package com.synero.module.dianbo.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.dianbo.R;
import com.synero.module.dianbo.adapter.LiveRecycleAdapter;
import com.synero.module.dianbo.api.LiveApi;
import com.synero.module.dianbo.bean.CheckLikeBean;
import com.synero.module.dianbo.bean.LikeBean;
import com.synero.module.dianbo.bean.LiveDetailBean;
import com.synero.module.dianbo.bean.LiveItemBean;
import com.synero.module.dianbo.constant.LiveConstant;
import com.synero.module.dianbo.viewholder.ProgramItemViewHolder;
import com.synero.module.dianbo.widget.AudioSampleVideo;
import com.synero.module.dianbo.widget.LandLayoutVideo;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.Util;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 直播详情页
 */
public class LiveDetailActivity extends BaseWiseActivity {

    /**
     * Category id from the id extra. It is sent with the detail, like-check, like and favourite
     * requests, and twice with each program-list request.
     */
    private String categoryId;

    /**
     * Video player, used when type is 1. initGSYVideo shows it and hides audioSampleVideo.
     */
    private LandLayoutVideo detailPlayer;

    /**
     * Audio player, used for any other type. initRadio shows it and hides detailPlayer.
     */
    private AudioSampleVideo audioSampleVideo;

    private TextView tvName;

    /**
     * Shown by initErroeImageView in place of both players. initVideo and initRadio hide it again
     * when they build a player.
     */
    private ImageView ivErrorBg;
    /**
     * Set only in the video player's onPrepared. onConfigurationChanged forwards rotation only
     * while this is true and isPause is false.
     */
    private boolean isPlay;
    /**
     * True from onPause until the next onResume.
     */
    private boolean isPause;
    private RelativeLayout commonTitleRoot;
    private RelativeLayout commonTitleLeft;
    private ImageView commonTitleLeftImg;
    private RelativeLayout commonTitleRight;
    private ImageView commonTitleRightImg;
    private ImageView commonTitleRightImg2;
    private TextView commonTitleTitleText;
    /**
     * Recreated on each player build after the previous instance's listener is released. The
     * player callbacks and fullscreen buttons read whichever instance is current when they fire.
     */
    OrientationUtils orientationUtils;
    /**
     * Favourite state, set from the detail reply's is_fav and flipped by successful fav or unfav
     * calls. setFav reads it to choose which request to send.
     */
    private boolean isCollect = false;
    /**
     * Cover URL of the item last passed to initVideo, sent as the share image.
     */
    private String imageUrl;
    /**
     * Link from the detail reply, sent as the share URL.
     */
    private String url;
    private String title;
    private LinearLayout llLast;
    private ImageView ivClose1;
    private PullToRefreshRecycleView rvSeeData;
    private LinearLayout llSee;
    private ImageView ivClose2;
    private PullToRefreshRecycleView rvLastData;
    private RecyclerView rvSeeDataRecyclerView;
    private LinearLayout llMain;
    private LoadMoreRecycleAdapter<LiveItemBean> spotMoreRecycleAdapter;
    /**
     * Full paged segment list shown in llSee. Its page-one entries are copies made in getSpotData,
     * so their check flags are separate from the objects in midSoptList.
     */
    private Pagination<LiveItemBean> mSpotList = new Pagination<>();
    /**
     * Full paged program list shown in llLast. For page one it holds the same item objects as
     * midLastList, so a check flag set on one shows in the other.
     */
    private Pagination<LiveItemBean> mLastList = new Pagination<>();
    private RecyclerView rvLastDataRecyclerView;
    private LoadMoreRecycleAdapter<LiveItemBean> lastMoreRecycleAdapter;
    /**
     * Id of the selected program. getSpotData sends it to fetch that program's segments. It is set
     * from the first program of page one and whenever a program is selected.
     */
    private String clipId;
    private ScrollView scMain;
    /**
     * Horizontal segment strip. Index 0 is the current liveItemBean and the first segment page
     * follows, so strip position i+1 matches mSpotList position i on page one.
     */
    private List<LiveItemBean> midSoptList = new ArrayList<>();
    /**
     * Horizontal program strip, filled only from page one of the program list.
     */
    private List<LiveItemBean> midLastList = new ArrayList<>();
    private LiveRecycleAdapter spotAdapter;
    private LiveRecycleAdapter lastAdapter;
    private LinearLayout llTitle1;
    private TextView tvTitleLeft;
    private TextView tvTitleRight;
    private RecyclerView rvLive;
    private LinearLayout llTitle2;
    private RecyclerView rvData;
    /**
     * Media kind, 1 until the detail reply parses its tpe. A value of 1 plays items through
     * initVideo and any other value through initRadio. setFav also sends it as tpe.
     */
    private int type = 1;
    /**
     * Item now playing. The click handlers compare against it to ignore a repeat selection, and
     * getSpotData puts it at the head of the segment strip.
     */
    private LiveItemBean liveItemBean;
    private TextView tVRelease;
    private RelativeLayout rlDesc;
    private TextView tvDesc;
    private TextView tvLike;
    /**
     * Liked state, set by checkLike or by a successful addLike.
     */
    private boolean isLike = false;

    /**
     * The id extra is read before initView because initView ends by starting the detail request,
     * which sends categoryId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_detail_activity);
        categoryId = getIntent().getStringExtra("id");
        initView();
    }

    /**
     * Binds the views, sets up both paged lists and both strips with their click handlers, and
     * switches panels on the title rows and close icons. It ends by sending the detail and
     * like-check requests, so the adapters already exist when the replies notify them.
     */
    private void initView() {
        detailPlayer = findViewById(R.id.detail_player);
        tvDesc = findViewById(R.id.tvDesc);
        rlDesc = findViewById(R.id.rlDesc);
        scMain = findViewById(R.id.scMain);
        commonTitleRoot = findViewById(R.id.common_title_root);
        commonTitleLeft = findViewById(R.id.common_title_left);
        commonTitleLeftImg = findViewById(R.id.common_title_left_img);
        commonTitleRight = findViewById(R.id.common_title_right);
        commonTitleRightImg = findViewById(R.id.common_title_right_img);
        commonTitleRightImg2 = findViewById(R.id.common_title_right_img2);
        commonTitleTitleText = findViewById(R.id.common_title_title_text);
        ivErrorBg = findViewById(R.id.ivErrorBg);
        llSee = findViewById(R.id.llSee);
        ivClose1 = findViewById(R.id.ivClose1);
        rvSeeData = findViewById(R.id.rvSeeData);
        llLast = findViewById(R.id.llLast);
        ivClose2 = findViewById(R.id.ivClose2);
        rvLastData = findViewById(R.id.rvLastData);
        llMain = findViewById(R.id.llMain);
        tvName = findViewById(R.id.tvName);
        tVRelease = findViewById(R.id.tVRelease);
        tvLike = findViewById(R.id.tvLike);
        llTitle1 = findViewById(R.id.ll_title1);
        tvTitleLeft = findViewById(R.id.tv_title_left);
        tvTitleRight = findViewById(R.id.tv_title_right);
        rvLive = findViewById(R.id.rvLive);
        llTitle2 = findViewById(R.id.ll_title2);
        rvData = findViewById(R.id.rvData);
        audioSampleVideo = findViewById(R.id.audioPlayer);

        // Shares the name now on screen with the link from the detail reply and the cover of the
        // last video built.
        commonTitleRightImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareUrl(tvName.getText().toString(), url, imageUrl);
            }
        });
        // Full segment list: vertical, white background, pull-to-refresh off. Reaching its last
        // item requests the next page of segments for the current clipId.
        rvSeeDataRecyclerView = rvSeeData.getRefreshableView();
        LinearLayoutManager reverLinearLayoutManager = new LinearLayoutManager(this);
        reverLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSeeDataRecyclerView.setLayoutManager(reverLinearLayoutManager);
        rvSeeDataRecyclerView.setBackgroundColor(Color.WHITE);
        rvSeeData.setPullToRefreshEnabled(false);
        // The adapter is given mSpotList.list, and getSpotData calls notifyDataSetChanged after it
        // changes the pagination.
        spotMoreRecycleAdapter = new LoadMoreRecycleAdapter<LiveItemBean>(R.layout.live_spot_all_item, ProgramItemViewHolder.class, mSpotList.list);
        rvSeeDataRecyclerView.setAdapter(spotMoreRecycleAdapter);
        rvSeeData.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                getSpotData();
            }
        });
        // Selecting a segment in the full list. An id that is already playing is ignored.
        // Otherwise the check flags in the strip and in the full list are set by id match, and the
        // segment becomes liveItemBean and plays. clipId is left unchanged, so both segment lists
        // keep their contents.
        spotMoreRecycleAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<LiveItemBean>() {
            @Override
            public void onItemClick(EfficientAdapter<LiveItemBean> adapter, View view, LiveItemBean entity, int position) {
                if (entity.getId().equals(liveItemBean.getId())) {
                    return;
                }
                for (int i = 0; i < midSoptList.size(); i++) {
                    if (entity.getId().equals(midSoptList.get(i).getId())) {
                        midSoptList.get(i).setCheck(true);
                    } else {
                        midSoptList.get(i).setCheck(false);
                    }
                }
                spotAdapter.notifyDataSetChanged();
                for (int i = 0; i < mSpotList.list.size(); i++) {
                    if (entity.getId().equals(mSpotList.list.get(i).getId())) {
                        mSpotList.list.get(i).setCheck(true);
                    } else {
                        mSpotList.list.get(i).setCheck(false);
                    }
                }
                spotMoreRecycleAdapter.notifyDataSetChanged();
                liveItemBean = entity;
                if (type == 1) {
                    initVideo(entity.getPlay_url(), entity.getPlayer_bg(), entity.getTitle());
                } else {
                    initRadio(entity.getPlay_url(), entity.getPlayer_bg(), entity.getTitle());
                }
                tvName.setText(entity.getTitle());
            }
        });

        //总节目
        rvLastDataRecyclerView = rvLastData.getRefreshableView();
        // Full program list, set up like the segment list but paged through getLastData.
        LinearLayoutManager reverLast = new LinearLayoutManager(this);
        reverLast.setOrientation(LinearLayoutManager.VERTICAL);
        rvLastDataRecyclerView.setLayoutManager(reverLast);
        rvLastDataRecyclerView.setBackgroundColor(Color.WHITE);
        rvLastData.setPullToRefreshEnabled(false);
        lastMoreRecycleAdapter = new LoadMoreRecycleAdapter<LiveItemBean>(R.layout.live_spot_all_item, ProgramItemViewHolder.class, mLastList.list);
        rvLastDataRecyclerView.setAdapter(lastMoreRecycleAdapter);
        // Selecting a program in the full list checks it by id in both program lists, plays it,
        // and shows its name and release time. It then becomes liveItemBean and clipId, and the
        // segment list is requested again for it.
        lastMoreRecycleAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<LiveItemBean>() {
            @Override
            public void onItemClick(EfficientAdapter<LiveItemBean> adapter, View view, LiveItemBean entity, int position) {
                if (entity.getId().equals(liveItemBean.getId())) {
                    return;
                }
                for (int i = 0; i < midLastList.size(); i++) {
                    if (entity.getId().equals(midLastList.get(i).getId())) {
                        midLastList.get(i).setCheck(true);
                    } else {
                        midLastList.get(i).setCheck(false);
                    }
                }
                lastAdapter.notifyDataSetChanged();
                for (int i = 0; i < mLastList.list.size(); i++) {
                    if (entity.getId().equals(mLastList.list.get(i).getId())) {
                        mLastList.list.get(i).setCheck(true);
                    } else {
                        mLastList.list.get(i).setCheck(false);
                    }
                }
                lastMoreRecycleAdapter.notifyDataSetChanged();
                if (type == 1) {
                    initVideo(entity.getPlay_url(), entity.getPlayer_bg(), entity.getTitle());
                } else {
                    initRadio(entity.getPlay_url(), entity.getPlayer_bg(), entity.getTitle());
                }
                tvName.setText(entity.getTitle());
                tVRelease.setText(entity.getReleased_at());
                liveItemBean = entity;
                liveItemBean.setCheck(true);
                clipId = entity.getId();
                // Both calls come before getSpotData, because the request sends mSpotList.page and
                // the success handler handles page 1 as a fresh list.
                mSpotList.clear();
                mSpotList.reset();
                getSpotData();
            }
        });
        rvLastData.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                getLastData();
            }
        });

        // llSee, scMain and llLast are switched so that one is visible. The title rows open the
        // segment or program panel, and each close icon returns to scMain.
        llTitle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llSee.setVisibility(View.VISIBLE);
                scMain.setVisibility(View.GONE);
                llLast.setVisibility(View.GONE);
            }
        });
        ivClose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llSee.setVisibility(View.GONE);
                scMain.setVisibility(View.VISIBLE);
                llLast.setVisibility(View.GONE);
            }
        });
        ivClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llSee.setVisibility(View.GONE);
                scMain.setVisibility(View.VISIBLE);
                llLast.setVisibility(View.GONE);
            }
        });
        llTitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llSee.setVisibility(View.GONE);
                scMain.setVisibility(View.GONE);
                llLast.setVisibility(View.VISIBLE);
            }
        });
        // Horizontal strips: rvLive shows segments and rvData shows programs.
        LinearLayoutManager liveManager = new LinearLayoutManager(this);
        liveManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvLive.setLayoutManager(liveManager);
        rvLive.setBackgroundColor(Color.WHITE);

        LinearLayoutManager dataManager = new LinearLayoutManager(this);
        dataManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvData.setLayoutManager(dataManager);
        rvData.setBackgroundColor(Color.WHITE);

        //返回键
        commonTitleLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The strip adapters are bound to midSoptList and midLastList, which the request handlers
        // fill and notify.
        spotAdapter = new LiveRecycleAdapter(getActivity(), midSoptList);
        lastAdapter = new LiveRecycleAdapter(getActivity(), midLastList);

        rvLive.setAdapter(spotAdapter);
        // Selecting a segment in the strip. A repeat is recognised only when both title and id
        // match liveItemBean. The loop checks and plays the tapped position and unchecks the rest.
        // The full segment panel then opens.
        spotAdapter.setOnItemClickLitener(new LiveRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (midSoptList.get(position).getTitle().equals(liveItemBean.getTitle())
                        && midSoptList.get(position).getId().equals(liveItemBean.getId())){
                    return;
                }
                for (int i = 0; i < midSoptList.size(); i++) {
                    if (i == position) {
                        tvName.setText(midSoptList.get(i).getTitle());
                        midSoptList.get(i).setCheck(true);
                        liveItemBean = midSoptList.get(i);
                        if (type == 1) {
                            initVideo(midSoptList.get(i).getPlay_url(), midSoptList.get(i).getPlayer_bg(), midSoptList.get(i).getTitle());
                        } else {
                            initRadio(midSoptList.get(i).getPlay_url(), midSoptList.get(i).getPlayer_bg(), midSoptList.get(i).getTitle());
                        }
                    } else {
                        midSoptList.get(i).setCheck(false);
                    }
                }
                spotAdapter.notifyDataSetChanged();
                // Full-list flags are matched on both id and title. Example: tapping strip
                // position 2 checks mSpotList index 1 on page one, because index 0 of the strip is
                // the program itself. A tap on index 0 checks a full-list entry only if a segment
                // shares that id and title.
                for (int i = 0; i < mSpotList.list.size(); i++) {
                    if (mSpotList.list.get(i).getId().equals(midSoptList.get(position).getId()) &&
                            mSpotList.list.get(i).getTitle().equals(midSoptList.get(position).getTitle())) {
                        mSpotList.list.get(i).setCheck(true);
                    } else {
                        mSpotList.list.get(i).setCheck(false);
                    }
                    spotMoreRecycleAdapter.notifyDataSetChanged();
                }
                llSee.setVisibility(View.VISIBLE);
                scMain.setVisibility(View.GONE);
                llLast.setVisibility(View.GONE);
            }
        });
        rvData.setAdapter(lastAdapter);
        // Selecting a program in the strip plays it and requests segments for it, as the full-list
        // handler does, but the visible panel does not change.
        lastAdapter.setOnItemClickLitener(new LiveRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the id is compared here; the segment strip also compares the title.
                if (midLastList.get(position).getId().equals(liveItemBean.getId())) return;
                for (int i = 0; i < midLastList.size(); i++) {
                    if (i == position) {
                        midLastList.get(position).setCheck(true);
                        if (type == 1) {
                            initVideo(midLastList.get(i).getPlay_url(), midLastList.get(i).getPlayer_bg(), midLastList.get(i).getTitle());
                        } else {
                            initRadio(midLastList.get(i).getPlay_url(), midLastList.get(i).getPlayer_bg(), midLastList.get(i).getTitle());
                        }
                        tvName.setText(midLastList.get(position).getTitle());
                        tVRelease.setText(midLastList.get(position).getReleased_at());
                        liveItemBean = midLastList.get(i);
                        liveItemBean.setCheck(true);
                        lastAdapter.notifyDataSetChanged();
                        clipId = midLastList.get(i).getId();
                        mSpotList.clear();
                        mSpotList.reset();
                        // getSpotData runs inside the loop, only for the tapped position, after
                        // clipId has been set from it.
                        getSpotData();
                    } else {
                        midLastList.get(i).setCheck(false);
                    }
                }

                // Full program list flags follow the strip selection by id.
                for (int i = 0; i < mLastList.list.size(); i++) {
                    if (mLastList.list.get(i).getId().equals(midLastList.get(position).getId())) {
                        mLastList.list.get(i).setCheck(true);
                    } else {
                        mLastList.list.get(i).setCheck(false);
                    }
                    lastMoreRecycleAdapter.notifyDataSetChanged();
                }
            }
        });
        // Favourite toggle; setFav checks login and isCollect.
        commonTitleRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFav();
            }
        });
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A like is sent only while isLike is false. isLike is set by checkLike and by a like.
                if (!isLike) {
                    addLike();
                }
            }
        });


        // getDetail(true) leads to getLastData once type is known. checkLike is a separate request
        // and only touches isLike and the like icon.
        getDetail(true);
        checkLike();
    }

    /**
     * Same panel switch as the llTitle2 handler: only the program list shows.
     */
    private void showLastList() {
        llSee.setVisibility(View.GONE);
        scMain.setVisibility(View.GONE);
        llLast.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a native share route. The parameters, with platform set to all, are appended by
     * Util.appendParams and passed to Dispatcher with this context. The back callback does
     * nothing.
     */
    private void shareUrl(String title, String url, String img) {
        MyParams params = new MyParams();
        params.put("platform", "all");
        params.put("title", title);
        params.put("ct", "");
        params.put("url", url);
        params.put("img", img);
        Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(params), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> map, Context ctx) {
            }
        });
    }

    /**
     * Entry point for video items. It stores the cover as the share image, then initGSYVideo
     * builds the player and starts it.
     */
    private void initVideo(String url, String coverUrl, String videoName) {
        ivErrorBg.setVisibility(View.GONE);
        tvName.setText(videoName);
        this.imageUrl = coverUrl;
        initGSYVideo(url, coverUrl, videoName);
    }


    /**
     * Hides both players and shows the error background. A later initVideo or initRadio call shows
     * a player again.
     */
    private void initErroeImageView() {
        ivErrorBg.setVisibility(View.VISIBLE);
        detailPlayer.setVisibility(View.GONE);
        audioSampleVideo.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation reaches detailPlayer only after it has prepared and while the activity is not
        // paused. isPlay is set only by the video callback, so audio playback never passes this
        // check.
        if (!isPlay || isPause) {
            return;
        }
        //如果旋转了就全屏
        detailPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
    }

    /**
     * Shows the player's own title and hides its back button; the title bar's back image finishes
     * the activity.
     */
    private void resolveNormalVideoUI() {
        //增加title
        detailPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        detailPlayer.getBackButton().setVisibility(View.GONE);
    }

    /**
     * Returns the fullscreen player while one exists, else the inline video player. onPause,
     * onResume and onDestroy act on this player.
     */
    private GSYVideoPlayer getCurPlay() {
        if (detailPlayer.getFullWindowPlayer() != null) {
            return detailPlayer.getFullWindowPlayer();
        }
        return detailPlayer;
    }

    /**
     * Builds the audio player for a new item. It hides the video and error views, replaces
     * orientationUtils, loads the cover with a default image and applies options. Unlike the video
     * player, touch gestures are off.
     */
    private void initRadio(String url, String coverUrl, String videoName) {
        detailPlayer.setVisibility(View.GONE);
        ivErrorBg.setVisibility(View.GONE);
        tvName.setText(videoName);
        audioSampleVideo.setVisibility(View.VISIBLE);
        audioSampleVideo.getTitleTextView().setVisibility(View.VISIBLE);
        audioSampleVideo.getBackButton().setVisibility(View.GONE);
        // A new OrientationUtils is created on every switch, after the previous one's listener is
        // released. It stays disabled until onPrepared.
        if (orientationUtils != null) orientationUtils.releaseListener();
        orientationUtils = new OrientationUtils(getActivity(), audioSampleVideo);
        orientationUtils.setEnable(false);
        //音频
        audioSampleVideo.loadCoverImage(coverUrl, R.drawable.m_default_4b3);

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setIsTouchWiget(false)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(url)
                .setCacheWithPlay(false)
                .setVideoTitle(videoName)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        // Rotation and fullscreen are allowed only once the audio source has
                        // prepared; isPlay is not set here.
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);

                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // Leaving fullscreen returns the screen to portrait through the current
                        // orientationUtils.
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        // While the player is locked, orientation following is disabled, and it is
                        // enabled again on unlock.
                        if (orientationUtils != null) {
                            //配合onConfigurationChanged
                            orientationUtils.setEnable(!lock);
                        }
                    }
                })
                .setGSYVideoProgressListener(new GSYVideoProgressListener() {
                    @Override
                    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    }
                })
                .build(audioSampleVideo);
        audioSampleVideo.getFullscreenButton().setVisibility(View.VISIBLE);
        // The fullscreen button is shown explicitly. Its handler rotates through orientationUtils
        // before it opens the fullscreen window on this activity.
        audioSampleVideo.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏

                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                audioSampleVideo.startWindowFullscreen(getActivity(), true, true);

            }
        });

    }

    /**
     * 初始化播放器
     */
    private void initGSYVideo(String url, String coverUrl, String videoName) {
        // Builds and starts the video player for a new item. It uses a new cover view loaded by
        // Glide, a new disabled orientationUtils, extra request headers and the options below, and
        // ends with startPlayLogic.
        detailPlayer.setVisibility(View.VISIBLE);
        audioSampleVideo.setVisibility(View.GONE);
        // A new cover view is made on each call; Glide loads the cover into it without animation
        // and it is passed to the player twice.
        ImageView coverImg = new ImageView(this);
        coverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getActivity())
                .load(coverUrl)
                .dontAnimate()
                .into(coverImg);
        detailPlayer.setThumbImageView(coverImg);
        //增加title
        resolveNormalVideoUI();

        //视频
        if (orientationUtils != null) orientationUtils.releaseListener();
        orientationUtils = new OrientationUtils(this, detailPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        // Extra headers sent with the stream request through setMapHeadData.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("ee", "33");
        headers.put("allowCrossProtocolRedirects", "true");
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setThumbImageView(coverImg)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(url)
                .setMapHeadData(headers)
                .setCacheWithPlay(false)
                .setVideoTitle(videoName)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        // Logs the first two callback arguments; at least two must be present.
                        Debuger.printfError("***** onPrepared **** " + objects[0]);
                        Debuger.printfError("***** onPrepared **** " + objects[1]);
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        isPlay = true;
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);

                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // Leaving fullscreen returns to portrait through the current
                        // orientationUtils.
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (orientationUtils != null) {
                            //配合onConfigurationChanged
                            orientationUtils.setEnable(!lock);
                        }
                    }
                })
                .setGSYVideoProgressListener(new GSYVideoProgressListener() {
                    @Override
                    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    }
                })
                .build(detailPlayer);

        // Fullscreen handler: rotate through orientationUtils first, then open the fullscreen
        // window on this activity.
        detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏

                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                detailPlayer.startWindowFullscreen(LiveDetailActivity.this, true, true);

            }
        });
        // Playback starts right after the build, so each video selection and the first program
        // play without a tap.
        detailPlayer.startPlayLogic();
    }


    /**
     * Toggles the favourite for categoryId. isCollect picks unfavourite or favourite. A reply with
     * code 0 flips isCollect and swaps the icon. Another code or an error leaves both as they
     * were. Nothing is sent when isLogin() returns false.
     */
    private void setFav() {
        FormBody.Builder builder = new FormBody.Builder();
        // tpe is type as text, for example "1" after a detail reply with tpe 1.
        builder.add("tpe", type + "");
        if (!isLogin()) {
            return;
        }
        if (isCollect) {

            RetrofitFactory.getRetrofitProxy(LiveConstant.Live_Host, LiveApi.class, true).postUnFav(categoryId, builder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DataResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(DataResult dataResult) {
                            if (dataResult.getCode() == 0) {
                                commonTitleRightImg.setImageDrawable(getResources().getDrawable(R.drawable.live_collect));
                                isCollect = false;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            RetrofitFactory.getRetrofitProxy(LiveConstant.Live_Host, LiveApi.class, true).postFav(categoryId, builder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DataResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(DataResult dataResult) {
                            if (dataResult.getCode() == 0) {
                                isCollect = true;
                                commonTitleRightImg.setImageDrawable(getResources().getDrawable(R.drawable.live_collect_active));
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

    /**
     * Posts a like for categoryId. On success it shows the reply's up_num as the count, swaps in
     * the active icon and sets isLike, so the tap handler sends no further likes. Error handling
     * is left to BaseObserver.
     */
    private void addLike() {
        FormBody.Builder builder = new FormBody.Builder();
        RetrofitFactory.getRetrofitProxy(LiveConstant.Live_Host, LiveApi.class, false).postLike(categoryId, builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LikeBean>(getContext()) {

                    @Override
                    protected void onHandleSuccess(LikeBean likeBean) {
                        isLike = true;
                        tvLike.setText(likeBean.getUp_num());
                        Drawable likeIcon = getActivity().getResources().getDrawable(R.drawable.like_active);
                        // setCompoundDrawables needs the drawable's bounds set, so they are set to
                        // its minimum size first.
                        likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
                        tvLike.setCompoundDrawables(null, likeIcon, null, null);
                    }
                });
    }

    /**
     * Loads the category detail, picking the proxy variant by login state. The reply fills the
     * title, favourite icon, like count, name and description, then sets type. With isRefresh true
     * the program list is requested only after type is set. A failed request shows the error
     * background.
     */
    private void getDetail(boolean isRefresh) {

        (!UserUtils.INSTANCE.isLogin()
                ? RetrofitFactory.getRetrofitProxy(LiveConstant.Live_Host, LiveApi.class, false).getDetail(categoryId)
                : RetrofitFactory.getRetrofitProxy(LiveConstant.Live_Host, LiveApi.class, true).getDetail(categoryId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LiveDetailBean>(getActivity()) {

                    @Override
                    protected void onHandleSuccess(LiveDetailBean video) {
                        if (video == null) return;
                        url = video.getLink();
                        title = video.getTitle();
                        commonTitleTitleText.setText(title);
                        // "1" means favourited. Any other value, including null, shows the plain
                        // icon and clears isCollect.
                        if ("1".equals(video.getIs_fav())) {
                            isCollect = true;
                            commonTitleRightImg.setImageDrawable(getResources().getDrawable(R.drawable.live_collect_active));
                        } else {
                            isCollect = false;
                            commonTitleRightImg.setImageDrawable(getResources().getDrawable(R.drawable.live_collect));
                        }
                        tvLike.setText(video.getLike_num());
                        tvName.setText(video.getTitle());
                        // An empty or null description hides the whole description block;
                        // otherwise the block shows and holds the text.
                        if (TextUtils.isEmpty(video.getDescription())) {
                            tvDesc.setVisibility(View.GONE);
                            rlDesc.setVisibility(View.GONE);
                        } else {
                            rlDesc.setVisibility(View.VISIBLE);
                            tvDesc.setText(video.getDescription());
                        }
                        // type is set before getLastData runs, so the first program's player
                        // follows it. For example, tpe "2" makes the first program play through
                        // initRadio.
                        type = Integer.parseInt(video.getTpe());
                        if (isRefresh) {
                            getLastData();
                        }

                    }


                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                        initErroeImageView();
                    }
                });
    }

    /**
     * Reads whether categoryId is liked. "1" shows the active icon and sets isLike, and any other
     * value shows the plain icon and clears it. A null reply leaves both as they were.
     */
    private void checkLike() {
        RetrofitFactory.getRetrofitProxy(LiveConstant.Live_Host, LiveApi.class, false).checklike(categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CheckLikeBean>(getActivity()) {

                    @Override
                    protected void onHandleSuccess(CheckLikeBean item) {
                        if (item == null) return;
                        if ("1".equals(item.getIs_liked())) {
                            isLike = true;
                            Drawable likeIcon = getActivity().getResources().getDrawable(R.drawable.like_active);
                            likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
                            tvLike.setCompoundDrawables(null, likeIcon, null, null);
                        } else {
                            isLike = false;
                            Drawable likeIcon = getActivity().getResources().getDrawable(R.drawable.like);
                            likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
                            tvLike.setCompoundDrawables(null, likeIcon, null, null);
                        }

                    }
                });
    }

    /**
     * Fetches one page of 20 segments for clipId, sent in both positions, at mSpotList.page. Page
     * 1 rebuilds the strip with the current program first, or hides the segment title and strip
     * when it is empty. The page counter advances only when items arrived.
     */
    private void getSpotData() {
        RetrofitFactory.getRetrofitProxy(LiveConstant.Live_Host, LiveApi.class, true).getSubsectionList(clipId, clipId, mSpotList.page + "", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<LiveItemBean>>(getActivity()) {

                    @Override
                    protected void onHandleSuccess(MetaData<LiveItemBean> item) {
                        // Example: page 1 with 3 segments fills the strip with 4 entries, the
                        // current program at index 0 and the segments at 1 to 3, while mSpotList
                        // gets 3 copies with index 0 checked.
                        if (mSpotList.page == 1) {
                            midSoptList.clear();
                            if (item.items.size() > 0) {
                                midSoptList.add(liveItemBean);
                                midSoptList.addAll(item.items);
                                spotAdapter.notifyDataSetChanged();
                                llTitle1.setVisibility(View.VISIBLE);
                                rvLive.setVisibility(View.VISIBLE);
                            } else {
                                llTitle1.setVisibility(View.GONE);
                                rvLive.setVisibility(View.GONE);
                            }
                            mSpotList.clear();
                        }
                        // The last page is flagged once current_page reaches page_count, for
                        // example current_page 3 of page_count 3.
                        if (item.get_meta().current_page >= item.get_meta().page_count) {
                            mSpotList.end();
                        }
                        if (item.items.size() > 0) {
                            if (mSpotList.page == 1) {
                                for (int i = 0; i < item.items.size(); i++) {
                                    // Each copy takes id, media type, play url, title, release
                                    // time and background, and only index 0 is checked. Later
                                    // pages add the reply's own items.
                                    LiveItemBean segmentCopy =new LiveItemBean();
                                    segmentCopy.setId(item.items.get(i).getId());
                                    segmentCopy.setMedia_type(item.items.get(i).getMedia_type());
                                    segmentCopy.setPlay_url(item.items.get(i).getPlay_url());
                                    segmentCopy.setTitle(item.items.get(i).getTitle());
                                    segmentCopy.setReleased_at(item.items.get(i).getReleased_at());
                                    segmentCopy.setPlayer_bg(item.items.get(i).getPlayer_bg());
                                    if (i==0){
                                        segmentCopy.setCheck(true);
                                    }else {
                                        segmentCopy.setCheck(false);
                                    }
                                    mSpotList.add(segmentCopy);
                                }
                            } else {
                                mSpotList.addAll(item.items);
                            }
                            mSpotList.pageAdd();
                        }
                        // onLoadingMoreComplete runs on success and on error, so the list leaves
                        // its loading state either way.
                        spotMoreRecycleAdapter.notifyDataSetChanged();
                        rvSeeData.onLoadingMoreComplete();

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        rvSeeData.onLoadingMoreComplete();
                    }
                });
    }

    /**
     * Pages of 20 programs for categoryId. The same id is sent in both positions.
     */
    private void getLastData() {
        RetrofitFactory.getRetrofitProxy(LiveConstant.Live_Host, LiveApi.class, true).getProgramList(categoryId, categoryId, mLastList.page + "", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<LiveItemBean>>(getActivity()) {

                    @Override
                    protected void onHandleSuccess(MetaData<LiveItemBean> item) {
                        // Page 1 makes the first program current. It sets clipId, liveItemBean and
                        // the release time, fills the strip, starts the player for the current
                        // type and requests its segments. An empty first page hides the program
                        // title and strip and shows the error background.
                        if (mLastList.page == 1) {
                            mLastList.clear();
                            if (item.items.size() > 0) {
                                for (int i = 0; i < item.items.size(); i++) {
                                    if (i == 0) {
                                        item.items.get(0).setCheck(true);
                                        clipId = item.items.get(0).getId();
                                        liveItemBean = item.items.get(i);
                                        liveItemBean.setCheck(true);
                                        tVRelease.setText(liveItemBean.getReleased_at());
                                    }
                                }
                                // The strip and the full list get the same item objects, so the
                                // check set on the first item shows in both.
                                midLastList.addAll(item.items);
                                lastAdapter.notifyDataSetChanged();
                                if (type == 1) {

                                    initVideo(liveItemBean.getPlay_url(), liveItemBean.getPlayer_bg(), liveItemBean.getTitle());
                                } else {
                                    initRadio(liveItemBean.getPlay_url(), liveItemBean.getPlayer_bg(), liveItemBean.getTitle());
                                }
                                getSpotData();
                            } else {
                                llTitle2.setVisibility(View.GONE);
                                rvData.setVisibility(View.GONE);
                                initErroeImageView();
                            }

                        }
                        if (item.get_meta().current_page >= item.get_meta().page_count) {
                            mLastList.end();
                        }
                        // Items go into the full list on every page, and its first entry is
                        // checked on page one. Later pages only append and advance the page; the
                        // strip keeps page one.
                        if (item.items.size() > 0) {
                            mLastList.addAll(item.items);
                            if (mLastList.page == 1) {
                                mLastList.list.get(0).setCheck(true);
                            }
                            mLastList.pageAdd();
                        }
                        lastMoreRecycleAdapter.notifyDataSetChanged();
                        rvLastData.onLoadingMoreComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure on any page ends load-more and shows the error background in
                        // place of the players.
                        super.onError(e);
                        rvLastData.onLoadingMoreComplete();
                        initErroeImageView();
                    }
                });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only the video player or its fullscreen copy. isPause then blocks rotation
        // forwarding until onResume.
        getCurPlay().onVideoPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        // Resumes the same player that getCurPlay picks in onPause, before super.onResume runs.
        getCurPlay().onVideoResume(false);
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both players are released, whether or not playback started: the audio player never sets
        // isPlay. The orientation listener is released whenever one was created.
        getCurPlay().release();
        audioSampleVideo.release();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }
}
