/*
 * Runs the app's splash screen: consent, SDK setup, token refresh, network check, config, then a
 * timed ad or progress before the main page. On the first launch a policy dialog sets the stats
 * consent and initialises the third-party SDKs; otherwise stats are authorised and the flow goes
 * straight on. gotoView refreshes the token when logged in, and both outcomes continue to a
 * network check. Offline, a dialog lets the user open settings, which re-runs gotoView on return,
 * or continue. Online, config then ads load. A single Handler drives the timing: a progress
 * runnable ticks each second and opens the main page, while skip, an ad tap or Back cancel the
 * pending steps.
 */
package com.synero.module.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.StatService;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.HttpService;
import com.synero.module.framework.R;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.config.util.ConfigDataCallBack;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.util.AppUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.NetWorkUtil;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.SplashPolicyViewDialog;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.retrofit.util.GlobalToken;
import com.synero.module.retrofit.util.RefreshTokenService;
import com.zhy.autolayout.AutoLayoutActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppLaunchActivity extends AutoLayoutActivity {
    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    private ImageView splash_img;
    private ImageView iv_launch_loading;

    /**
     * Assigned from toString() in onCreate and also passed as the request tag to
     * HttpService.getAds.
     */
    public String TAG;
    /**
     * Request code that onActivityResult matches to re-run the launch flow after the settings
     * screen.
     */
    private final static int REQCODE_SET_NETWORK = 0x58;
    /**
     * GO_TO_MAINPAGE, SHOW_SKIPBUTTON and SHOW_IMAGE are message codes handled by the handler
     * below.
     */
    private final static int GO_TO_MAINPAGE = 0x63;
    private final static int SHOW_SKIPBUTTON = 0x64;
    private final static int SHOW_IMAGE = 0x65;
    private String imageurl;
    private String weblink;
    private TextView skipbtn;
    /**
     * Seconds the splash lasts; an ad with show_time above 0 replaces it before the progress
     * starts.
     */
    private int ShowTime = 4; // 启动页展示时间
    private ProgressBar pb;
    /**
     * Last progress value written by the add runnable; going past 100 ends the splash.
     */
    private int prolength = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);
        initView();

        mContext = this;

        TAG = this.toString();

        // The policy dialog appears only while this stored flag is false.
        boolean bshow = PreferenceUtil.getBoolean(getContext(), "APP_Policy_Show_ed", false);
        if (!bshow) {
            final String title = PreferenceUtil.getString(getContext(), "APP_VERSION_Policy_Title");
            final String content = PreferenceUtil.getString(getContext(), "APP_VERSION_Policy_Context");
            SplashPolicyViewDialog prompDialogView = new SplashPolicyViewDialog(getContext(), title, content);
            prompDialogView.builder();
            // Declining turns stats authorisation off but still runs the same SDK initialisation
            // and launch flow as accepting.
            prompDialogView.setBtn_Left(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //关闭百度统计
                    StatService.setAuthorizedState(getContext(), false);
                    initThirdSDKAndInApp();
                }
            });

            prompDialogView.setBtn_Right(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatService.setAuthorizedState(getContext(), true);
                    initThirdSDKAndInApp();
                }
            });

            prompDialogView.show();

        } else {
            // Here stats start directly, and this path does not call initThirdSDKAndInApp.
            StatService.setAuthorizedState(getContext(), true);
            StatService.start(this);
            gotoView();
        }
    }

    private void initView(){
        iv_launch_loading = findViewById(R.id.iv_launch_loading);
        ImageUtil.getInstance().setGrayImageView(iv_launch_loading);

    }

    /**
     * 初始化全局第三方SDK
     */
    private void initThirdSDKAndInApp(){
        Dispatcher.dispatch("native://upush/?act=init", getContext());
        Dispatcher.dispatch("native://jpush/?act=init", getContext());

        StatService.start(this);

        String messageSecre = Util.getMetaValue(getContext(), "UMENG_MESSAGE_SECRET");
        UMConfigure.init(getContext(), UMConfigure.DEVICE_TYPE_PHONE, messageSecre);
        UMConfigure.setEncryptEnabled(true);
        UMShareAPI.get(getContext());
        PlatformConfig.setWeixin(AppCenter.INSTANCE.appConfig().getWXAppId(), AppCenter.INSTANCE.appConfig().getWXAppSecret());
        PlatformConfig.setSinaWeibo(AppCenter.INSTANCE.appConfig().getSinaAppKey(), AppCenter.INSTANCE.appConfig().getSinaAppSecret(),AppCenter.INSTANCE.appConfig().getSinaRedirectUrl());
        PlatformConfig.setQQZone(AppCenter.INSTANCE.appConfig().getQQAppId(), AppCenter.INSTANCE.appConfig().getQQAppKey());

        //初始化百度地图
        SDKInitializer.initialize(getApplicationContext());

        //注册微信到SDK
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getContext(), AppCenter.INSTANCE.appConfig().getWXAppId(), true);
        wxapi.registerApp(AppCenter.INSTANCE.appConfig().getWXAppId());

        // The launch flow continues only after all SDK initialisation calls above have been made.
        gotoView();
    }

    private void gotoView() {
        if (UserUtils.INSTANCE.isLogin()) {
            LogUtils.i(TAG, "Launch RefreshToken begin!");
            // The refresh runs on the IO scheduler and reports on the main thread. The 3500 ms
            // timeout turns a slow reply into onError, so the launch goes on either way.
            RetrofitFactory.getRetrofitRefreshToken("" + HostConstant.Api_Host, RefreshTokenService.class)
                    .refreshToken(AppCenter.INSTANCE.appConfig().getRefreshToken())
                    .timeout(3500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DataResult<HashMap>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(DataResult<HashMap> tokenData) {
                            // A null result skips the token update but still continues the launch.
                            if (tokenData != null) {
                                GlobalToken.updateToken(tokenData.getData());
                                LogUtils.i(TAG, "Launch RefreshToken success!");
                            }
                            gotoViewAfterTokenProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error is logged after the flow has already moved on.
                            gotoViewAfterTokenProgress();
                            Log.d(TAG,"RefreshToken onError: " + e.toString());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            gotoViewAfterTokenProgress();
        }
    }

    private void gotoViewAfterTokenProgress() {
        if (!NetWorkUtil.isNetworkAvailable(getContext())) {
            // 弹框，提示设置网络
            showNoNetworkDialog();
        } else {
            // The splash views and the skip listener are set up in this success callback, so ads
            // load only after the config does.
            ConfigDataUtil.getConfigData(getContext(), new ConfigDataCallBack() {
                @Override
                public void onSuccess() {
                    splash_img = findViewById(R.id.splash_img);
                    pb = findViewById(R.id.pb);
                    skipbtn = findViewById(R.id.skip);
                    skipbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Skip cancels the progress runnable and any queued main-page message.
                            // It then disables itself so a second tap cannot open the main page
                            // twice.
                            handler.removeCallbacks(add);
                            handler.removeMessages(GO_TO_MAINPAGE);
                            skipbtn.setEnabled(false);
                            gotoMainPage();
                        }
                    });

                    getLoadingImage();
                }
            });
        }
    }

    Runnable add = new Runnable() {
        @Override
        public void run() {
            // The bar is hidden on every tick; its progress value still serves as the countdown
            // counter.
            pb.setVisibility(View.INVISIBLE);
            // Each tick adds 100 / ShowTime by integer division. With ShowTime 4 the progress goes
            // 25, 50, 75, 100, 125, and the main page opens at the fifth tick, about 4 s in.
            // ShowTime is at least 1 (an ad's display time of 0 or less keeps the default); values
            // above 100 add nothing.
            prolength = pb.getProgress() + 100 / ShowTime;
            pb.setProgress(prolength);
            if (prolength <= 100) {
                // The runnable reposts itself every second until the progress passes 100.
                handler.postDelayed(add, 1000);
            } else {
                pb.setProgress(100);
                gotoMainPage();
            }
        }
    };

    /**
     * The default is 5, but loadimage resets it to ShowTime before the countdown starts.
     */
    private int skip_time = 5;  // 跳过按钮倒计时秒数

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity starts finishing are dropped.
            if(isFinishing()){
                return;
            }
            switch (msg.what) {
                case SHOW_SKIPBUTTON: {
                    skipbtn.setVisibility(View.VISIBLE);
                    // The count is shown, then decremented. With skip_time 4 the label reads 4, 3,
                    // 2, 1; at 0 it keeps "1" and stops rescheduling.
                    if (skip_time > 0) {
                        skipbtn.setText(skip_time + "   跳过广告");
                        handler.sendEmptyMessageDelayed(SHOW_SKIPBUTTON, 1000);
                        skip_time--;
                    }
                }
                break;
                case SHOW_IMAGE:
                    ImageUtil.getInstance().displayImage(getContext(), splash_img, imageurl);
                    splash_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap acts only when the ad has a dispatch link. It stops the timers
                            // and opens the main page without finishing, then opens the link. This
                            // activity finishes when that link's dispatch calls back.
                            if (!AppUtils.isBlank(weblink)) {
                                splash_img.setEnabled(false);
                                handler.removeCallbacks(add);
                                handler.removeMessages(GO_TO_MAINPAGE);
                                startMain(false);
                                Dispatcher.dispatch(weblink, getContext(), new Dispatcher.OnBackListener() {
                                    @Override
                                    public void onBack(HashMap<String, Object> hashMap, Context context) {
                                        finish();
                                    }
                                });
                            }
                        }
                    });
                    break;
                // Sent by the "继续" button of the no-network dialog.
                case GO_TO_MAINPAGE:
                    gotoMainPage();
                    break;
            }
        }
    };

    private void showNoNetworkDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(getContext());
        build.setTitle("提示");
        build.setMessage("无网络提示");
        // Opening settings leads back to onActivityResult, which restarts the whole launch flow.
        build.setPositiveButton("设置", (dialogInterface, which) -> {
            gotoNetworkSettings();
            dialogInterface.dismiss();
        });
        build.setNegativeButton("继续", (dialogInterface, which) -> {
            handler.sendEmptyMessage(GO_TO_MAINPAGE);

            dialogInterface.dismiss();
        });
        // Cancelling the dialog, for example with Back, closes the splash.
        build.setOnCancelListener(dialogInterface -> finish());

        build.show();
    }

    /**
     * 获取广告
     */
    private void getLoadingImage() {
        HttpService.getAds(TAG, "1", new CallBack<List<AdCollection>>() { // 1-表示开屏广告
            @Override
            public void onSuccess(List<AdCollection> adCollections) {
                // The ad list is scanned on a new thread. loadimage then posts to the handler,
                // which was created on the main thread, so view work runs there.
                new Thread() {
                    @Override
                    public void run() {
                        for (int i = 0; i < adCollections.size(); i++) {
                            AdCollection ad = adCollections.get(i);
                            // An ad qualifies only if its first ad entry has a non-empty image
                            // list; only that first image and dispatch link are used.
                            if (ad.ads != null && ad.ads.size() > 0 && ad.ads.get(0).images != null && ad.ads.get(0).images.size() > 0) {
                                imageurl = ad.ads.get(0).images.get(0).url;
                                weblink = ad.ads.get(0).dispatch;

                                // A null or empty URL becomes "", which fails the http(s) check in
                                // loadimage, so only the progress runs.
                                imageurl = TextUtils.isEmpty(imageurl) ? "" : imageurl;
                                weblink = TextUtils.isEmpty(weblink) ? "" : weblink;
                                // With show_time 5, each tick adds 20: the values are 20 at once,
                                // then 40, 60, 80, 100, and 120 at about 5 s opens the main page.
                                ShowTime = ad.show_time > 0 ? ad.show_time : ShowTime;

                                loadimage();
                                // Only the first ad with an image is shown.
                                return;
                            }
                        }
                        // No ad with an image: only the progress runs, as on failure.
                        loadimage();
                    }

                }.start();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // On failure imageurl stays null, so only the progress countdown runs.
                loadimage();
            }
        });
    }

    private void loadimage() {
        // 开启进度条
        handler.post(add);
        // The image and skip countdown appear only for an http or https URL. The countdown starts
        // from ShowTime, so it matches the splash length.
        if (imageurl != null && (imageurl.startsWith("http://") || imageurl.startsWith("https://"))) {
            skip_time = ShowTime;
            handler.sendEmptyMessage(SHOW_IMAGE);
            // 开启定时器倒计时
            handler.sendEmptyMessage(SHOW_SKIPBUTTON);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void gotoMainPage() {
        // Passing true makes the splash finish once the index route calls back.
        startMain(true);
    }

    private void startMain(final boolean isFinish) {
        // isFinish decides whether the splash closes when the dispatched index route calls back;
        // the ad-tap path passes false.
        Dispatcher.dispatch("native://launch/?act=index", getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> hashMap, Context context) {
                if (isFinish)
                    finish();
            }
        });

    }

    private void gotoNetworkSettings() {
        // Opens the general system settings screen rather than a network-specific one.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivityForResult(intent, REQCODE_SET_NETWORK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from settings re-runs gotoView, including the token refresh and network
        // check, whatever the result code.
        switch (requestCode) {
            case REQCODE_SET_NETWORK:
                gotoView();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back drops only a queued main-page message; the progress runnable is removed in
                // onDestroy.
                handler.removeMessages(GO_TO_MAINPAGE);
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress runnable would otherwise still open the main page after back.
        handler.removeCallbacks(add);
        // skipbtn is null if the config callback never ran.
        if (skipbtn != null)
            skipbtn.clearAnimation();
    }
}
