/*
 * Runs a compose-post screen where the user writes text and attaches at most one kind of media: up
 * to nine photos, one video or one recorded audio clip. Pickers and the recorder report back
 * through callbacks and onActivityResult, and these call showMediaType, which records the mode in
 * the static MediaTypeInt, shows the matching preview and locks the other attach buttons. Tapping
 * finish runs doFinishFaBu, then uploadMedia, which uploads the files for the current mode; its
 * callbacks call uploadMediaAddText, which sends the text, circle or topic ids and uploaded URLs
 * as one form post. The editor, the finish button and the mode are static, so the static helpers
 * only work after onCreate has assigned them.
 */
package com.synero.module.shaibar.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.camera.CustomCameraView;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.synero.module.ffmpeg.activity.AudioRecordActivity;
import com.synero.module.ffmpeg.activity.VideoPlayerActivity;
import com.synero.module.ffmpeg.util.DeleteFileUtil;
import com.synero.module.ffmpeg.util.VideoCompressCallBack;
import com.synero.module.ffmpeg.util.VideoCompressUtil;
import com.synero.module.ffmpeg.util.VideoThumbUtil;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.MyGridView;
import com.synero.module.pictureselector.FullyGridLayoutManager;
import com.synero.module.pictureselector.GlideEngine;
import com.synero.module.pictureselector.GridImageAdapter;
import com.synero.module.retrofit.api.FileUploadObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarFatieHuatiAdapter;
import com.synero.module.shaibar.bean.ImagesBean;
import com.synero.module.shaibar.bean.ShaiBarCircleItemBean;
import com.synero.module.shaibar.bean.ShaiBarTopicItemBean;
import com.synero.module.shaibar.constant.ShaiBarConstant;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.utils.AddCreditUtil;
import com.synero.module.shaibar.utils.MediaPlayUtil;
import com.synero.module.shaibar.widget.REditText;
import com.synero.module.shaibar.widget.ShaiBarCountTime;
import com.synero.module.upload.CircleUploadAlertDialog;
import com.synero.module.upload.HttpUploadService;
import com.synero.module.upload.MediaUploadBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class ShaiBarFaTieActivity extends BaseWiseActivity {

    private RelativeLayout rl_title, rl_audio, rl_video;
    private LinearLayout ll_huati, ll_media, ll_aduio;
    private ImageView iv_photo, iv_video, iv_audio, iv_video_thumb, iv_video_delete, iv_audio_delete;
    /**
     * Static so addTextContentAndId can reach it without an instance; each new screen overwrites
     * it in initContentView.
     */
    private static REditText et_content;
    /**
     * Static for changeFinishEnable and changeFinishUnable; set in initTitleView, so those helpers
     * need this screen to have been created first.
     */
    private static TextView tv_finish;
    private TextView tv_no_quanzi;
    private TextView tv_quanzi, iv_audio_time;
    private TextView tv_topic;
    private RecyclerView photo_recycler, rcv_huati;

    /**
     * Start from the intent extras; showPop replaces both when the user picks a circle, and
     * nowCircleId is sent as cate_id unless fromtype is "2".
     */
    private String nowCirlceName = "";
    private String nowCircleId = "";
    /**
     * "2" means the screen was opened for the fixed topic in Topic_Id and Topic_Name; any other
     * value, including the default "1", lets the user pick a circle and tag topics inside the
     * text.
     */
    private String fromtype;
    private String Topic_Name = "";
    private String Topic_Id = "";

    /**
     * Filled from the recorder's result; audiotime is a whole number of seconds kept as text,
     * parsed for playback and sent as media_len.
     */
    private String audioUri = "", audiotime = "";
    /**
     * Matched in onActivityResult to recognise the recorder's reply.
     */
    private int AudioRequestCode = 99;

    /**
     * Countdown shown while the audio clip plays; it is cancelled and rebuilt on each tap of the
     * audio row.
     */
    private ShaiBarCountTime shaiBarCountTime;
    private SimpleDraweeView iv_AudioPlayer;

    //########GridView photo add
    private GridImageAdapter mAdapter;
    /**
     * Copy of the last photo-picker result, rebuilt on each pick; the upload reads the grid
     * adapter's data, not this list.
     */
    private ArrayList<LocalMedia> picList = new ArrayList<>();
    private PictureParameterStyle mPictureParameterStyle;

    //photo add +
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            openAlbum();
        }
    };

    //############
    /**
     * videoUri is the video to post: the picked file itself or its compressed copy. Only the
     * compressed copy (videoCodecPath) is the app's own file to delete; the picked one is the user's.
     */
    private String videoUri = "", videoThumbPath = "", videoCodecPath = "";
    private Bitmap videoThumbBitmap;
    /**
     * Hears the picker library's broadcast when a photo is deleted in its external preview;
     * registered in initMediaView and unregistered in onDestroy with the same action string.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("com.luck.picture.lib.action.delete_preview_position".equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The position in the extras is the grid index; the item is removed and the
                    // grid animates that single removal. Removing the last photo returns to text
                    // only.
                    int position = extras.getInt("position");
                    mAdapter.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    if (mAdapter.getData().size() == 0) {
                        showMediaType(-1);
                    }
                }
            }
        }
    };
    /**
     * Current attach mode: -1 text only, 1 photos, 2 video, 3 audio. It is static, so it outlives
     * a closed screen and must be reset in onCreate.
     */
    private static int MediaTypeInt = -1;
    /**
     * Uploaded image entries (the photos, or the single video thumbnail) that uploadMediaAddText
     * serialises to JSON for the "images" field; cleared at the start of every upload.
     */
    private ArrayList<ImagesBean> MediaImagesList = new ArrayList<>();
    /**
     * Remote URLs returned by the audio and video uploads, posted in the "videos" field.
     */
    private String audio_fabu_path = "";
    private String video_fabu_path = "";

    /**
     * Progress dialog used only by the video upload; built lazily on the first video post and
     * reused afterwards.
     */
    private CircleUploadAlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_activity_fatie);
        // Reset before any view is built, because the static value may still hold the mode of an
        // earlier screen.
        MediaTypeInt = -1;
        // Order matters: fromtype must be read before the title and bottom views branch on it, and
        // initMediaView comes last because showMediaType touches tv_finish and the attach buttons
        // set up earlier.
        getIntentData();
        initTitleView();
        initBottomView();
        initContentView();
        initMediaView(savedInstanceState);
    }

    private void getIntentData() {
        // A missing or empty extra becomes "" (or "1" for fromtype), so the equals calls on these
        // fields later never see null.
        fromtype = TextUtils.isEmpty(getIntent().getStringExtra("fromtype")) ? "1" : getIntent().getStringExtra("fromtype");
        Topic_Id = TextUtils.isEmpty(getIntent().getStringExtra("topic_Id")) ? "" : getIntent().getStringExtra("topic_Id");
        Topic_Name = TextUtils.isEmpty(getIntent().getStringExtra("topic_Name")) ? "" : getIntent().getStringExtra("topic_Name");
        nowCirlceName = TextUtils.isEmpty(getIntent().getStringExtra("CirlceName")) ? "" : getIntent().getStringExtra("CirlceName");
        nowCircleId = TextUtils.isEmpty(getIntent().getStringExtra("CircleId")) ? "" : getIntent().getStringExtra("CircleId");
    }

    private void initTitleView() {

        rl_title = findViewById(R.id.rl_title);
        ll_media = findViewById(R.id.ll_media);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons write an empty "photoList" preference; only the first also leaves
                // the screen through viewBack.
                DialogHelper.showAlert(getActivity(), "确定退出？", new DialogInterface.OnClickListener[]{
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                viewBack();
                                PreferenceUtil.putString(getContext(), "photoList", "");
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PreferenceUtil.putString(getContext(), "photoList", "");
                            }
                        }
                });
            }
        });

        tv_finish = findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinishFaBu();
            }
        });
        // Posting starts disabled; a picked medium or, through the static helpers, typed text
        // makes it clickable.
        tv_finish.setClickable(false);

        tv_quanzi = findViewById(R.id.tv_quanzi);
        tv_quanzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
        tv_no_quanzi = findViewById(R.id.tv_no_quanzi);
        tv_topic = findViewById(R.id.tv_topic);

        // In this mode the media bar and circle chooser are hidden and a placeholder shows instead
        // of the circle name; a fixed topic still shows as "#name#".
        if (ShaiBarConstant.showAsking_item) {
            ll_media.setVisibility(View.GONE);
            tv_no_quanzi.setVisibility(View.VISIBLE);
            tv_quanzi.setVisibility(View.GONE);
            if (fromtype.equals("2")) {
                tv_topic.setVisibility(View.VISIBLE);
                tv_topic.setText("#" + Topic_Name + "#");

            } else {
                tv_topic.setVisibility(View.GONE);
            }
        } else {
            ll_media.setVisibility(View.VISIBLE);
            tv_no_quanzi.setVisibility(View.GONE);
            tv_quanzi.setVisibility(View.VISIBLE);

            // With a fixed topic the circle cannot be changed, so the chooser is hidden; otherwise
            // it shows the circle from the intent.
            if (fromtype.equals("2")) {
                tv_quanzi.setVisibility(View.GONE);
                tv_topic.setVisibility(View.VISIBLE);
                tv_topic.setText("#" + Topic_Name + "#");
            } else {
                tv_quanzi.setVisibility(View.VISIBLE);
                tv_quanzi.setText(nowCirlceName);
                tv_topic.setVisibility(View.GONE);

            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showAlert(getActivity(), "确定退出？", new DialogInterface.OnClickListener[]{
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            viewBack();
                            PreferenceUtil.putString(getContext(), "photoList", "");
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens a full-width popup listing the circles cached as JSON under
     * "shaibar_circle_categorys", highlighting the one whose name equals nowCirlceName. With no
     * cache the grid stays empty but the popup still opens.
     */
    private void showPop() {
        View contentview = LayoutInflater.from(this).inflate(R.layout.shaibar_fatie_quanzi, null);

        final PopupWindow mShowDialog = new PopupWindow(contentview,
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        //点击外部可关闭
        mShowDialog.setOutsideTouchable(true);

        // A tap anywhere on the popup's root view outside the grid closes it.
        contentview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });

        final MyGridView gvTags = contentview.findViewById(R.id.gv_tags);

        ArrayList<ShaiBarCircleItemBean> data = new ArrayList<>();
        data.clear();
        String json = PreferenceUtil.getString(getContext(), "shaibar_circle_categorys");
        if (!TextUtils.isEmpty(json)) {
            ArrayList<ShaiBarCircleItemBean> list = JSONUtils.fromJson(json, new TypeToken<ArrayList<ShaiBarCircleItemBean>>() {
            }.getType());
            // Matching is by name, so every cached circle sharing the current name is marked "1".
            for (ShaiBarCircleItemBean item : list) {
                if (nowCirlceName.equals(item.getName())) {
                    item.setTag_cirlce("1");
                } else {
                    item.setTag_cirlce("0");
                }
            }
            final FaTieTagsAdapter adapter = new FaTieTagsAdapter(getActivity(), list, R.layout.shaibar_gv_tags_item);
            gvTags.setAdapter(adapter);
            gvTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Single selection: every "1" mark is cleared before the tapped item is
                    // marked, then the grid redraws and the chosen name and id become the post's
                    // circle.
                    ShaiBarCircleItemBean item = (ShaiBarCircleItemBean) parent.getAdapter().getItem(position);
                    for (ShaiBarCircleItemBean bean : adapter.data) {
                        if ("1".equals(bean.getTag_cirlce())) {
                            bean.setTag_cirlce("0");
                        }
                    }
                    adapter.data.get(position).setTag_cirlce("1");
                    adapter.notifyDataSetChanged();
                    tv_quanzi.setText(item.getName());
                    nowCirlceName = tv_quanzi.getText().toString();
                    nowCircleId = item.getId();
                    mShowDialog.dismiss();
                }
            });
        }

        // From API 24 the popup is placed by absolute position just under the title bar and sized
        // to the rest of the screen. For example, title top at y=75 and height 144 gives
        // resultY=219; on a 2340-pixel display the popup is 2121 pixels tall. Older versions
        // anchor it below the title with showAsDropDown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0及以上
            //获得标题栏在屏幕上的坐标
            int[] location = new int[2];
            rl_title.getLocationOnScreen(location);
            int y = location[1];
            int resultY = y + rl_title.getHeight();
            //弹窗高度铺满标题栏以下区域
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                mShowDialog.setHeight(dm.heightPixels - resultY);
            }
            mShowDialog.showAtLocation(rl_title, Gravity.NO_GRAVITY, 0, resultY);
        } else {
            mShowDialog.showAsDropDown(rl_title);
        }
    }

    /**
     * Static entry that turns the finish button blue and clickable; it relies on tv_finish from
     * the latest created screen.
     */
    public static void changeFinishEnable(Context mcontext) {
        tv_finish.setTextColor(mcontext.getResources().getColor(R.color.StandardBlue));
        tv_finish.setClickable(true);
    }

    /**
     * Only disables posting when no medium is attached; with photos, video or audio the post stays
     * possible even if the text is empty.
     */
    public static void changeFinishUnable(Context mcontext) {
        if (MediaTypeInt == -1) {
            tv_finish.setTextColor(mcontext.getResources().getColor(R.color.CommonGray));
            tv_finish.setClickable(false);
        } else {
            tv_finish.setTextColor(mcontext.getResources().getColor(R.color.StandardBlue));
            tv_finish.setClickable(true);
        }
    }

    /**
     * Nothing happens unless isLogin returns true; otherwise a waiting dialog opens and the
     * uploads for the current mode begin.
     */
    private void doFinishFaBu() {
        if (isLogin()) {
            showDialog();
            uploadMedia();
        }
    }

    private void initBottomView() {
        ll_huati = findViewById(R.id.ll_huati);
        iv_photo = findViewById(R.id.iv_photo);
        iv_video = findViewById(R.id.iv_video);
        iv_audio = findViewById(R.id.iv_audio);
        rcv_huati = findViewById(R.id.rcv_huati);

        // The topic strip is hidden for a fixed topic. Otherwise it shows the topics cached as
        // JSON under "shaibar_topics", and only when that list is non-empty.
        if (fromtype.equals("2")) {
            ll_huati.setVisibility(View.GONE);
        } else {
            String json = PreferenceUtil.getString(getContext(), "shaibar_topics");
            if (!TextUtils.isEmpty(json)) {
                ll_huati.setVisibility(View.VISIBLE);
                ArrayList<ShaiBarTopicItemBean> mlist = JSONUtils.fromJson(json, new TypeToken<ArrayList<ShaiBarTopicItemBean>>() {
                }.getType());
                if (mlist.size() > 0) {
                    ll_huati.setVisibility(View.VISIBLE);
                } else {
                    ll_huati.setVisibility(View.GONE);
                }
                ShaiBarFatieHuatiAdapter mRecyclerHuatiAdapter = new ShaiBarFatieHuatiAdapter(getActivity(), mlist);
                initHuaTiViewData(getActivity(), rcv_huati, mRecyclerHuatiAdapter);
            } else {
                ll_huati.setVisibility(View.GONE);
            }
        }

        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideInputMethod(getActivity());
                if (picList.contains("add_pic_item")) {
                    picList.remove("add_pic_item");
                }
                openAlbum();
            }
        });

        iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideInputMethod(getActivity());
                openVideoAlbum();
            }
        });

        iv_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideInputMethod(getActivity());
                // Opens the recorder with AudioRequestCode; the recorded path and length come back
                // in onActivityResult.
                AudioRecordActivity.returnAudioFilePath(getActivity(), AudioRequestCode);
            }
        });
    }

    /**
     * Lays the given adapter out as one horizontal row.
     */
    public void initHuaTiViewData(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only a successful reply with data switches to audio mode; a duration of "12" is
            // shown as "12''".
            if (requestCode == AudioRequestCode && null != data) {
                audioUri = data.getStringExtra("audiopath");
                audiotime = data.getStringExtra("audiotime");
                iv_audio_time.setText(audiotime + "''");
                showMediaType(3);
            }
        }
    }

    /**
     * Records the mode and shows only its preview. Only that mode's own attach button stays
     * clickable, so photos, video and audio can never be combined; modes 1 to 3 always enable the
     * finish button.
     */
    private void showMediaType(int pos) {
        MediaTypeInt = pos;
        switch (pos) {
            case 1:
                tv_finish.setTextColor(getResources().getColor(R.color.StandardBlue));
                tv_finish.setClickable(true);
                photo_recycler.setVisibility(View.VISIBLE);
                rl_video.setVisibility(View.GONE);
                ll_aduio.setVisibility(View.GONE);

                iv_photo.setClickable(true);
                iv_video.setClickable(false);
                iv_audio.setClickable(false);

                break;
            case 2:
                tv_finish.setTextColor(getResources().getColor(R.color.StandardBlue));
                tv_finish.setClickable(true);
                photo_recycler.setVisibility(View.GONE);
                rl_video.setVisibility(View.VISIBLE);
                ll_aduio.setVisibility(View.GONE);

                iv_photo.setClickable(false);
                iv_video.setClickable(true);
                iv_audio.setClickable(false);
                break;
            case 3:
                tv_finish.setTextColor(getResources().getColor(R.color.StandardBlue));
                tv_finish.setClickable(true);
                photo_recycler.setVisibility(View.GONE);
                rl_video.setVisibility(View.GONE);
                ll_aduio.setVisibility(View.VISIBLE);

                iv_photo.setClickable(false);
                iv_video.setClickable(false);
                iv_audio.setClickable(true);
                break;
            // Back to text only: the finish button is enabled only when there is text. Temporary
            // video (the compressed copy), audio and thumbnail files are deleted from disk.
            default:
                if (TextUtils.isEmpty(et_content.getText().toString())) {
                    tv_finish.setTextColor(getResources().getColor(R.color.CommonGray));
                    tv_finish.setClickable(false);
                } else {
                    tv_finish.setTextColor(getResources().getColor(R.color.StandardBlue));
                    tv_finish.setClickable(true);
                }
                // Text mode shows the photo grid again, which holds only its add tile when nothing
                // is picked.
                photo_recycler.setVisibility(View.VISIBLE);
                rl_video.setVisibility(View.GONE);
                ll_aduio.setVisibility(View.GONE);

                iv_photo.setClickable(true);
                iv_video.setClickable(true);
                iv_audio.setClickable(true);

                DeleteFileUtil.deleteFileOrPath(videoCodecPath);
                DeleteFileUtil.deleteFileOrPath(audioUri);
                DeleteFileUtil.deleteFileOrPath(videoThumbPath);
                break;
        }
    }

    /**
     * Rebuilds the picker style, then opens a multi-select image picker capped at nine. The grid's
     * current photos are passed in as preselected, so the returned list is the whole new selection
     * and replaces the grid.
     */
    private void openAlbum() {
        getWeChatStyle();
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_WeChat_style)// xml设置主题
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(false)// 是否使用自定义相机
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1) // 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)//如果decoder获取到的宽高与实际不符，可尝试将此参数设置为true
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())// 如果视频有旋转角度，可尝试仅在Android Q时将此参数设置为true
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向，不设置默认使用系统
                .isOriginalImageControl(true)// 是否开启原图功能
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .synOrAsy(true)//同步true或异步false 压缩
                .isGif(true)// 是否显示gif图片
                .selectionData(mAdapter.getData()) // 传入已选图片
                .forResult(new MyPictureResultCallback(mAdapter));
    }

    /**
     * Single-select video picker whose custom camera can only record, for at most 30 seconds. It
     * uses the style object last built by openAlbum, which is still null if the photo picker has
     * not been opened yet.
     */
    private void openVideoAlbum() {
        PictureSelector.create(getActivity()).openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .theme(R.style.picture_WeChat_style)// xml设置主题
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(true)// 是否使用自定义相机
                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)// 设置自定义相机按钮状态
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .isWithVideoImage(false)// 图片和视频是否可以同选,只在ofAll模式下有效
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1) // 视频最大选择数量
                .recordVideoSecond(30)// 视频秒数录制
                .minVideoSelectNum(1)// 视频最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())// 如果视频有旋转角度，可尝试仅在Android Q时将此参数设置为true
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向，不设置默认使用系统
                .isOriginalImageControl(true)// 是否开启原图功能
                .selectionMode(PictureConfig.SINGLE)// 多选or单选
                .isSingleDirectReturn(false)// 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .isPreviewVideo(false)// 是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .synOrAsy(true)//同步true或异步false 压缩
                .selectionData(mAdapter.getData()) // 传入已选图片
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(new MyVideoResultCallback());//结果回调
    }

    /**
     * Builds the three-column photo grid with 8dp gaps and restores any photos saved under
     * "selectorList" by onSaveInstanceState, then wires the audio and video previews and their
     * delete buttons.
     */
    private void initMediaView(Bundle savedInstanceState) {
        photo_recycler = findViewById(R.id.photo_recycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        photo_recycler.setLayoutManager(manager);
        int spacingInPixels = ScreenUtils.dip2px(this, 8);
        //RecyclerView.ItemDecoration,itemView 上下左右的偏移量
        photo_recycler.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, false));

        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener);
        if (savedInstanceState != null && null != savedInstanceState.getParcelableArrayList("selectorList")) {
            mAdapter.setList(savedInstanceState.getParcelableArrayList("selectorList"));
        }
        // Matches the photo picker's limit of nine.
        mAdapter.setSelectMax(9);
        photo_recycler.setAdapter(mAdapter);
        // Tapping a grid item previews it by MIME type: video and audio open the library's
        // external players, and images open a swipeable preview at the tapped position. A delete
        // there comes back through broadcastReceiver.
        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> mediaList = mAdapter.getData();
            if (mediaList.size() > 0) {
                LocalMedia media = mediaList.get(position);
                int mimeType = PictureMimeType.getMimeType(media.getMimeType());
                switch (mimeType) {
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
                        PictureSelector.create(getActivity())
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                                .externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(getActivity())
                                .externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                        break;
                    default:
                        // 预览图片
                        PictureSelector.create(getActivity())
                                .themeStyle(R.style.picture_default_style) // xml设置主题
                                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置预览页方向
                                .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                                .openExternalPreview(position, mediaList);
                        break;
                }
            }
        });
        // Must use the same action string as the receiver's check and the unregister call in
        // onDestroy.
        BroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position");

        ll_aduio = findViewById(R.id.ll_aduio);
        rl_audio = findViewById(R.id.rl_audio);
        iv_audio_time = findViewById(R.id.iv_audio_time);
        iv_audio_delete = findViewById(R.id.iv_audio_delete);
        iv_audio_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMediaType(-1);
            }
        });
        iv_AudioPlayer = findViewById(R.id.iv_AudioPlayer);
        // Toggles playback of the recorded clip. The countdown lasts audiotime * 1000 + 1050 ms
        // and ticks each second; "5" gives 6050 ms. If a clip is already playing, it stops and
        // onFinish resets the display at once.
        rl_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (shaiBarCountTime != null) {
                        shaiBarCountTime.cancel();
                    }
                    shaiBarCountTime = new ShaiBarCountTime(getContext(), (Long.valueOf(audiotime) * 1000) + 1050, 1000, iv_audio_time, audiotime + "\"", "\"", null, false, iv_AudioPlayer);
                    MediaPlayUtil player = MediaPlayUtil.getInstance();
                    if (!player.isPlaying()) {
                        player.play(audioUri);
                        shaiBarCountTime.start();
                    } else {
                        player.stop();
                        shaiBarCountTime.onFinish();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        rl_video = findViewById(R.id.rl_video);
        iv_video_thumb = findViewById(R.id.iv_video_thumb);
        // Plays videoUri, which is the picked or compressed file, in the app's own player.
        iv_video_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(videoUri)) {
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra("path", videoUri);
                    startActivity(intent);
                }
            }
        });
        iv_video_delete = findViewById(R.id.iv_video_delete);
        iv_video_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMediaType(-1);
            }
        });
        // Photos restored into the grid are posted as photos.
        if (mAdapter.getData().size() > 0) {
            showMediaType(1);
        }
    }

    /**
     * Fills the style shared by the photo picker and the previews; it is only built here, just
     * before openAlbum opens the picker.
     */
    private void getWeChatStyle() {
        mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        // 是否开启右下角已完成(0/9)风格
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似QQ相册带数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = true;
        // 状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        // 相册列表标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        // 相册父容器背景色
        mPictureParameterStyle.pictureContainerBackgroundColor = ContextCompat.getColor(getContext(), R.color.StandardBlack);
        // 相册列表标题栏右侧上拉箭头
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_wechat_up;
        // 相册列表标题栏右侧下拉箭头
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_wechat_down;
        // 相册文件夹列表选中图标样式
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        // 相册返回箭头
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_close;
        // 标题栏字体颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 相册右侧取消按钮字体颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 选择相册右侧完成按钮字体颜色、按钮背景样式
        mPictureParameterStyle.pictureRightDefaultTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        mPictureParameterStyle.pictureRightSelectedTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        mPictureParameterStyle.pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg;
        mPictureParameterStyle.pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg;
        // 相册列表条目背景样式
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.ps_picture_new_item_select_bg;
        // 相册列表勾选图片样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_wechat_num_selector;
        // 微信风格标题栏背景样式
        mPictureParameterStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg;
        // 微信风格勾选样式
        mPictureParameterStyle.pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb;
        // 微信风格返回按钮样式
        mPictureParameterStyle.pictureWeChatLeftBackStyle = R.drawable.picture_icon_back;
        // 相册列表底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        // 已选数量圆点背景样式
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 相册列表底下预览文字色值(预览按钮可点击时的色值)
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 相册列表底下不可预览文字色值(预览按钮不可点击时的色值)
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_9b);
        // 相册列表已完成色值(已完成 可点击色值)
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 相册列表未完成色值(请选择 不可点击色值)
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 预览界面底部背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_half_grey);
        // 外部预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        // 原图按钮勾选样式  需设置.isOriginalImageControl(true); 才有效
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        // 原图文字颜色 需设置.isOriginalImageControl(true); 才有效
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getContext(), R.color.White);
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        // 设置NavBar Color
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");
    }

    /**
     * Tapping the area behind the editor focuses it and toggles the soft keyboard.
     */
    private void initContentView() {
        et_content = findViewById(R.id.et_content);
        findViewById(R.id.view_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_content.requestFocus();
                Util.toggleInputMethod(getContext());
            }
        });
    }

    /**
     * Static so another component can tag a topic; the topic is added as an object in the editor
     * only if its "#name#" text is not already present, so a topic is never tagged twice.
     * uploadMediaAddText later reads these objects back.
     */
    public static void addTextContentAndId(String pTopic_Name, String pTopic_Id) {
        if (!et_content.getText().toString().contains("#" + pTopic_Name + "#")) {
            et_content.setObject(pTopic_Name, pTopic_Id);
        }
    }

    @Override
    protected void onPause() {
        // Stops any audio playback when the screen leaves the foreground.
        super.onPause();
        MediaPlayUtil.getInstance().stop();
    }

    /**
     * Builds the thumbnail from videoUri and keeps the bitmap, because uploadMedia saves it to a
     * file when posting.
     */
    private void initCallBackView() {
        videoThumbBitmap = VideoThumbUtil.createVideoThumbnail(videoUri);
        iv_video_thumb.setImageBitmap(videoThumbBitmap);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty photo grid is saved; initMediaView reads it back under the same key.
        if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > 0) {
            outState.putParcelableArrayList("selectorList", (ArrayList<LocalMedia>) mAdapter.getData());
        }
    }

    /**
     * Deletes the temporary video (the compressed copy), audio and thumbnail files when the screen
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            BroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position");
        }
        DeleteFileUtil.deleteFileOrPath(videoCodecPath);
        DeleteFileUtil.deleteFileOrPath(audioUri);
        DeleteFileUtil.deleteFileOrPath(videoThumbPath);
        Util.hideInputMethod(getActivity());
    }

    /**
     * 调用网络接口，上传图片及内容
     */
    private void uploadMedia() {
        // Dispatches on the current attach mode. Every path ends in uploadMediaAddText on success,
        // or in a toast and dismissDialog on failure.
        switch (MediaTypeInt) {
            case 1:
                //上传图片
                MediaImagesList.clear();
                for (LocalMedia media : mAdapter.getData()) {
                    String path = "";
                    // Prefers the Android Q copy path when the picker provides one, else the
                    // original path.
                    if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                        path = media.getAndroidQToPath();
                    } else {
                        path = media.getPath();
                    }
                    // Every image the grid still holds uploads in parallel. MediaImagesList fills
                    // in order of completion, not selection, and the post goes out once its size
                    // equals the grid's count. If any upload fails, the count never gets there and
                    // nothing is posted.
                    HttpUploadService.uploadImages(getContext(), "41300", "" + path, new CallBack<MediaUploadBean>() {
                        @Override
                        public void onSuccess(MediaUploadBean mediaUploadBean) {
                            ImagesBean bean = new ImagesBean();
                            bean.setImage(mediaUploadBean.getUrl());
                            bean.setWidth(mediaUploadBean.getImage_width());
                            bean.setHeight(mediaUploadBean.getImage_height());
                            MediaImagesList.add(bean);
                            // Equality, not ">=", triggers the post, so it fires only once per
                            // batch of successes.
                            if (MediaImagesList.size() == mAdapter.getData().size()) {
                                uploadMediaAddText(1);
                            }
                        }

                        @Override
                        public void onFailure(ErrorMsg errorMsg) {
                            // Each failed photo shows its own toast, so several failures repeat
                            // the message.
                            showToast("图片上传失败，请重试");
                            dismissDialog();
                        }
                    });
                }
                break;
            case 2:
                // The video path uploads the video and its thumbnail at the same time, each
                // checking after success whether the other is done.
                if (progressDialog == null) {
                    progressDialog = new CircleUploadAlertDialog(getContext());
                    progressDialog.builder();
                }
                try {
                    progressDialog.setProgress(0);
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //上传视频
                MediaImagesList.clear();
                // Cleared so a URL from an earlier attempt cannot make the thumbnail callback post
                // too early.
                video_fabu_path = "";
                // The thumbnail bitmap from the pick is written to a file here; that path is
                // deleted later by showMediaType(-1) or onDestroy.
                videoThumbPath = VideoThumbUtil.saveBitmapVideoThumbnail(videoThumbBitmap, videoUri);
                HttpUploadService.uploadVideos(getContext(), "41300", videoUri, new FileUploadObserver<MediaUploadBean>() {
                    @Override
                    public void onUpLoadSuccess(MediaUploadBean mediaUploadBean) {
                        video_fabu_path = mediaUploadBean.getUrl();
                        // If the thumbnail is already in, this posts; if not, the thumbnail
                        // callback posts once it sees the URL set. Whichever finishes second sends
                        // the post.
                        if (MediaImagesList.size() > 0 && !TextUtils.isEmpty(video_fabu_path)) {
                            uploadMediaAddText(2);
                        }
                        // Closes only the progress dialog; the waiting dialog from doFinishFaBu is
                        // closed by uploadMediaAddText's observer.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onUpLoadFail(Throwable e) {
                        showToast("视频上传失败，请重试");
                        dismissDialog();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Forwards the upload percentage to the progress dialog.
                        if (progressDialog != null)
                            progressDialog.setProgress(progress);
                    }
                });

                HttpUploadService.uploadImages(getContext(), "41300", videoThumbPath, new CallBack<MediaUploadBean>() {
                    @Override
                    public void onSuccess(MediaUploadBean mediaUploadBean) {
                        ImagesBean bean = new ImagesBean();
                        bean.setImage(mediaUploadBean.getUrl());
                        bean.setWidth(mediaUploadBean.getImage_width());
                        bean.setHeight(mediaUploadBean.getImage_height());
                        MediaImagesList.add(bean);
                        if (MediaImagesList.size() > 0 && !TextUtils.isEmpty(video_fabu_path)) {
                            uploadMediaAddText(2);
                        }
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {
                        showToast("图片上传失败，请重试");
                        dismissDialog();
                    }
                });
                break;
            case 3:
                //上传音频
                MediaImagesList.clear();
                // A single audio upload; its URL goes straight into the post.
                HttpUploadService.uploadAudios(getContext(), "41300", audioUri, new CallBack<MediaUploadBean>() {
                    @Override
                    public void onSuccess(MediaUploadBean bean) {
                        audio_fabu_path = bean.getUrl();
                        uploadMediaAddText(3);
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {
                        showToast("音频上传失败，请重试");
                        dismissDialog();
                    }
                });
                break;
            default:
                // Text only: an empty editor gets a prompt and closes the waiting dialog instead
                // of posting.
                MediaImagesList.clear();
                if (TextUtils.isEmpty(et_content.getText().toString())) {
                    showToast("请输入内容");
                    dismissDialog();
                } else {
                    uploadMediaAddText(0);
                }
                break;
        }
    }

    /**
     * Builds and sends the post form; type is 0 for text only, 1 photos, 2 video, 3 audio. The
     * server's own "type" field is "1" for both text and photos.
     */
    private void uploadMediaAddText(int type) {
        String txt_contents = et_content.getText().toString();
        FormBody.Builder fb = new FormBody.Builder();
        // A fixed topic sends cate_id "0" with Topic_Id. Otherwise the chosen circle and the
        // editor's tagged topic ids are sent, and each "#name#" tag is removed from the text: "hi
        // #Cats# there" with object "Cats" becomes "hi  there".
        if (fromtype.equals("2")) {
            //不是从分类进入的,topic_id有效
            fb.add("cate_id", "0");
            fb.add("topic_ids", Topic_Id);
        } else {
            //是从分类进入的,cate_id有效
            fb.add("cate_id", nowCircleId);
            fb.add("topic_ids", et_content.getObjectsIDS());

            List<String> list = et_content.getObjects();
            if (list != null) {
                for (String objectName : list) {
                    String mname = "#" + objectName + "#";
                    txt_contents = txt_contents.replace(mname, "");
                }
            }
        }
        fb.add("title", "");
        fb.add("address", "");
        // trim removes only the leading and trailing spaces; inner gaps left by removed tags stay.
        fb.add("content", txt_contents.trim());
        if (type == 0) {
            fb.add("type", "1");
            fb.add("images", "");
        } else if (type == 1) {
            fb.add("type", "1");
            fb.add("images", JSONUtils.toJson(MediaImagesList));
        } else if (type == 2) {
            fb.add("type", "2");
            fb.add("videos", video_fabu_path);
            fb.add("images", JSONUtils.toJson(MediaImagesList));
        } else if (type == 3) {
            // Audio reuses the "videos" field for its URL and adds its length in seconds.
            fb.add("type", "3");
            fb.add("media_len", audiotime);
            fb.add("videos", audio_fabu_path);
        }

        // The request runs on the io scheduler and reports on the main thread. Code 0 shows the
        // server message; confirming it clears "photoList", grants the "postThread" credit for the
        // current uid and leaves. Any other code only shows the message.
        RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class).fabuContent(fb.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult result) {
                        dismissDialog();
                        if (result.getCode() == 0) {
                            DialogHelper.showAlertOneBtn(getActivity(), result.getMessage(), "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PreferenceUtil.putString(getContext(), "photoList", "");
                                    AddCreditUtil.addCredit(getActivity(), "postThread", UserUtils.INSTANCE.getUid()+"");
                                    viewBack();
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("发布失败，请重试");
                        dismissDialog();
                    }

                    @Override
                    public void onComplete() {
                        // dismissDialog also runs here after onNext, so it is called twice for one
                        // successful reply.
                        dismissDialog();
                    }
                });
    }

    /**
     * Holds the grid adapter only weakly. Each result replaces both picList and the grid, and an
     * empty result drops back to text mode.
     */
    private class MyPictureResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyPictureResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            picList.clear();
            for (LocalMedia media : result) {
                LogUtils.i("MyResultCallback", "是否压缩:" + media.isCompressed());
                LogUtils.i("MyResultCallback", "压缩:" + media.getCompressPath());
                LogUtils.i("MyResultCallback", "原图:" + media.getPath());
                LogUtils.i("MyResultCallback", "是否裁剪:" + media.isCut());
                LogUtils.i("MyResultCallback", "裁剪:" + media.getCutPath());
                LogUtils.i("MyResultCallback", "是否开启原图:" + media.isOriginal());
                LogUtils.i("MyResultCallback", "原图路径:" + media.getOriginalPath());
                LogUtils.i("MyResultCallback", "Android Q 特有Path:" + media.getAndroidQToPath());
                LogUtils.i("MyResultCallback", "宽高: " + media.getWidth() + "x" + media.getHeight());
                LogUtils.i("MyResultCallback", "Size: " + media.getSize());
                picList.add(media);
            }
            if (picList.size() == 0) {
                showMediaType(-1);
            } else {
                showMediaType(1);
            }
            LogUtils.d(TAG, "选中照片的队列 = " + picList.toString());
            // If the adapter has been collected the grid is not updated, though the mode has
            // already changed.
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }
        }

        @Override
        public void onCancel() {
            LogUtils.i("MyResultCallback", "PictureSelector Cancel");
        }
    }

    /**
     * Takes the single picked video. If the picker already compressed it, it is shown at once;
     * otherwise it is compressed first behind a waiting dialog. A failed or cancelled compression
     * only closes the dialog, leaving the mode unchanged.
     */
    private class MyVideoResultCallback implements OnResultCallbackListener<LocalMedia> {
        public MyVideoResultCallback() {
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            for (LocalMedia media : result) {
                LogUtils.i("MyResultCallback", "是否压缩:" + media.isCompressed());
                LogUtils.i("MyResultCallback", "压缩:" + media.getCompressPath());
                LogUtils.i("MyResultCallback", "原图:" + media.getPath());
                LogUtils.i("MyResultCallback", "是否裁剪:" + media.isCut());
                LogUtils.i("MyResultCallback", "裁剪:" + media.getCutPath());
                LogUtils.i("MyResultCallback", "是否开启原图:" + media.isOriginal());
                LogUtils.i("MyResultCallback", "原图路径:" + media.getOriginalPath());
                LogUtils.i("MyResultCallback", "Android Q 特有Path:" + media.getAndroidQToPath());
                LogUtils.i("MyResultCallback", "宽高: " + media.getWidth() + "x" + media.getHeight());
                LogUtils.i("MyResultCallback", "Size: " + media.getSize());
                if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                    videoUri = media.getAndroidQToPath();
                } else {
                    videoUri = media.getPath();
                }
                if (media.isCompressed()) {
                    initCallBackView();
                    showMediaType(2);
                } else {
                    showDialog();
                    VideoCompressUtil.startCodec(getActivity(), videoUri, new VideoCompressCallBack() {
                        @Override
                        public void onProgress(double progress) {

                        }

                        @Override
                        public void onSuccess(String filePath) {
                            dismissDialog();
                            // The compressed file becomes both the video to post and the app-owned
                            // file that showMediaType(-1) and onDestroy delete.
                            videoUri = videoCodecPath = filePath;
                            initCallBackView();
                            showMediaType(2);

                        }

                        @Override
                        public void onFailure(Exception e) {
                            dismissDialog();
                        }

                        @Override
                        public void onCancel() {
                            dismissDialog();
                        }
                    });
                }
            }
        }

        @Override
        public void onCancel() {
            LogUtils.i("MyResultCallback", "PictureSelector Cancel");
        }
    }

    /**
     * Draws each circle name, with a blue outline for the item tagged "1" and gray for the rest.
     * It keeps its own reference to the list so showPop can change the tags and redraw.
     */
    public class FaTieTagsAdapter extends SuperAdapter<ShaiBarCircleItemBean> {
        private Context mContext;
        private ArrayList<ShaiBarCircleItemBean> data;

        public FaTieTagsAdapter(Context context, ArrayList<ShaiBarCircleItemBean> totaldata, int itemLayoutId) {
            super(context, totaldata, itemLayoutId);
            this.mContext = context;
            this.data = totaldata;
        }

        @Override
        protected void setData(final int position, View view, final ShaiBarCircleItemBean item) {
            TextView tv_tag = getViewFromHolder(view, R.id.tv_tag);
            tv_tag.setText(item.getName());

            if ("1".equals(item.getTag_cirlce())) {
                tv_tag.setTextColor(getResources().getColor(R.color.StandardBlue));
                tv_tag.setBackgroundResource(R.drawable.shaibar_tag_stroke_blue);
            } else {
                tv_tag.setTextColor(getResources().getColor(R.color.CommonGray));
                tv_tag.setBackgroundResource(R.drawable.shaibar_tag_stroke_gray);
            }
        }
    }
}
