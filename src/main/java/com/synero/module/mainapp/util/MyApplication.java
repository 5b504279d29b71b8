/*
 * Sets up the app process and tracks when the app moves between background and foreground.
 * onCreate sets layout style constants, records the start time, and configures the Umeng,
 * share-platform and WeChat SDKs only after the stored policy flag is set. It then registers
 * dispatch routes, and in the process named "com.wxpuyang.app" alone it starts the Baidu map SDK,
 * location client, image cache and X5 web engine. A count of started activities detects the move
 * to and from background. Coming back dispatches a startup stat and, for a logged-in user outside
 * the splash and launch screens, requests daily-login credit and shows its popup.
 */
package com.synero.module.mainapp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.baidu.mapapi.SDKInitializer;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.information.constant.InformationConstant;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.BaiduMapUtil;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.Util;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends PalauApplication {
	/**
	 * Assigned in onCreate, so getInstance and getContext return null before that, for example
	 * inside attachBaseContext.
	 */
	private static MyApplication mApp;

	public static synchronized MyApplication getInstance() {
		return mApp;
	}
	private Context mContext = null;

	/**
	 * Started minus stopped activities; zero means none of this app's activities is visible.
	 */
	private int appCount=0;

	/**
	 * Starts false, so the first onActivityStarted after a cold start does not call backToApp;
	 * only leaveApp sets it true.
	 */
	private boolean isRunInBackground;

	/**
	 * Wall-clock milliseconds when onCreate ran, public and static so other code can read the
	 * launch time.
	 */
	public static long time=0;

	public static Context getContext() {

		return mApp;
	}

	/**
	 * MultiDex.install has to run here, before onCreate, so that classes in secondary dex files
	 * can be loaded once startup code begins.
	 */
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		//Multidex分包方法初始化方法
		MultiDex.install(this);
	}


	@Override
	public void onCreate() {
		super.onCreate();
		//普通的信息流样式   2显示两张图
		Constant.Style_Information_Flow=2;
		//专题内信息流样式
		InformationConstant.App_Show_Lines=2;
		time=System.currentTimeMillis();
		mContext = this;
		// getContext() returns mApp, so this assignment must come before the preference reads
		// below.
		mApp=MyApplication.this;

		// The flag defaults to false, so on a fresh install no third-party SDK is set up and the
		// two stored policy strings are reset to empty instead.
		if (PreferenceUtil.getBoolean(getContext(), "APP_Policy_Show_ed",false)){
			UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,
					Util.getMetaValue(MyApplication.this,"UMENG_MESSAGE_SECRET"));
			UMConfigure.setEncryptEnabled(true);
			UMShareAPI.get(this);
			//微信 appid appsecret
			PlatformConfig.setWeixin(AppCenter.INSTANCE.appConfig().getWXAppId(), AppCenter.INSTANCE.appConfig().getWXAppSecret());
			//新浪微博(第三个参数为回调地址)
			PlatformConfig.setSinaWeibo(AppCenter.INSTANCE.appConfig().getSinaAppKey(), AppCenter.INSTANCE.appConfig().getSinaAppSecret(), AppCenter.INSTANCE.appConfig().getSinaRedirectUrl());
			//QQ
			PlatformConfig.setQQZone(AppCenter.INSTANCE.appConfig().getQQAppId(), AppCenter.INSTANCE.appConfig().getQQAppKey());

			// The API is created with signature checking on and registered with the same app id
			// that the share config uses.
			IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.this, AppCenter.INSTANCE.appConfig().getWXAppId(), true);
			api.registerApp(AppCenter.INSTANCE.appConfig().getWXAppId());

		}else{
			PreferenceUtil.putString(getContext(),"APP_VERSION_Policy_Title","");
			PreferenceUtil.putString(getContext(),"APP_VERSION_Policy_Context","");
		}

		// Runs in every process, unlike the block below, so dispatch routes exist even in
		// secondary processes.
		registerDispatch();
		//只在主进程初始化
		String currentprocess = getCurProcessName(this);

		// getCurProcessName can return null when no match is found, hence the empty check; any
		// process whose name differs skips the map, location, image cache and X5 setup.
		if (!TextUtils.isEmpty(currentprocess)
				&& "com.wxpuyang.app".equals(currentprocess)) {
			SDKInitializer.initialize(getApplicationContext());
			new BaiduMapUtil(mContext).getLocationClient();
			FileUtil.initImageCache(mContext);

			initX5SDK();
		}

		// Registered last; the callbacks only count activities started after this point.
		initBackgroundCallBack();
	}

	/**
	 * 返回当前进程名
	 *
	 * @param context
	 * @return 进程名
	 */
	public static String getCurProcessName(Context context) {

		// Finds this process's name by matching its pid against the running app processes; returns
		// null when no entry matches.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	private void registerDispatch() {
		DispatchUtil.registerDispatch();
	}

	private void initBackgroundCallBack(){

		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}

			@Override
			public void onActivityStarted(Activity activity) {
				// Incremented before the flag check, so the count is already 1 when backToApp runs
				// for the first visible activity.
				appCount++;
				if(isRunInBackground){
					//说明是从后台回到前台
					backToApp(activity);
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {
				// Worked example: A starts (1), A opens B, B starts (2), A stops (1), so there is
				// no leave. Pressing home stops B (0) and leaveApp runs. Android starts the new
				// activity before stopping the old one, which keeps in-app switches from reaching
				// zero.
				appCount--;
				if(appCount==0){
					//说明进入后台了
					leaveApp(activity);
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});
	}

	private void backToApp(Activity activity){
		isRunInBackground = false;

        // Sent on every return to foreground, whether or not a user is logged in.
        Dispatcher.dispatch("native://nativestat/?act=startup&detail=2", activity);
		LogUtils.d("backToApp", "回到前台");
		if(UserUtils.INSTANCE.isLogin()){
			// The class names are compared as full strings, so renaming or moving either class
			// would make it earn credit on return.
			if(!activity.getClass().getName().equals("com.synero.module.mainapp.mainPage.SplashActivity")&&
					!activity.getClass().getName().equals("com.synero.module.launch.AppLaunchActivity") ){
				addCredit(activity);
			}

		}

	}

	private void leaveApp(Activity activity){
		isRunInBackground = true;
		LogUtils.d("MyApplication", "进入后台");


	}

	private void addCredit(Activity activity){
		// The request carries the current uid; the callback uses the application context it is
		// given, but the popup is shown on the activity captured here.
		Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id="+UserUtils.INSTANCE.getUid(),getContext(), new Dispatcher.OnBackListener() {
			@Override
			public void onBack(HashMap<String, Object> map, Context context) {
				// A missing "response", a missing or non-Double score, or any other cast failure
				// is caught and printed, so no popup appears. Example: score 5.0 becomes 5 and the
				// popup shows "5", while 0.7 truncates to 0 and shows nothing.
				try {
					Map<String, Object> credit=(Map<String, Object>) map.get("response");
					Double score =  (Double) credit.get("score");
					String info =  (String) credit.get("note");
					int score_int=score.intValue();
					if (score_int!=0){
						CreditEventUtils.INSTANCE.showPop(activity,0L,info,String.valueOf(score_int));
					}

				}catch (Exception e){
					e.printStackTrace();
				}

			}
		});

	}

	private void initX5SDK(){
		// Both callback methods are empty, so the result of X5 initialisation is not acted on.
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean arg0) {
			}

			@Override
			public void onCoreInitFinished() {
			}
		};
		QbSdk.initX5Environment(getApplicationContext(), cb);
	}

}
