/*
 * Routes dispatcher requests to Umeng push actions, chosen by the "act" entry of the URL data map.
 * The enum's single INSTANCE is the listener. "init" runs UPushInitUtil.init, "index" reports an
 * app start, and "close" and "open" disable or enable push, logging the SDK's result.
 */
package com.synero.module.upush;

import android.content.Context;

import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.LogUtils;

import java.util.HashMap;

public enum UPushDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "UPushDispatch";

    @Override
    public void onDispatch(HashMap<String, String> urlDataMap, Context context, Dispatcher.OnBackListener onBackListener) {
        // With no map or no act key nothing happens, and an act value other than the four known
        // ones is ignored too.
        if (urlDataMap == null || !urlDataMap.containsKey("act")) {
            return;
        }
        String action = urlDataMap.get("act");
        // A null context falls back to the application context, so the push calls below still
        // receive one.
        if (context == null) {
            context = PalauApplication.getContext();
        }
        // Matching ignores case, so "INIT" and "Init" also select this branch.
        if (action != null && action.equalsIgnoreCase("init")) {
            UPushInitUtil.init(context);
        } else if (action != null && action.equalsIgnoreCase("index")) {
            PushAgent pushAgent = PushAgent.getInstance(context);
            pushAgent.onAppStart();
        } else if (action != null && action.equalsIgnoreCase("close")) {
            PushAgent mPushAgent = PushAgent.getInstance(context);
            // The result of disabling arrives through this callback, which only logs success or
            // failure; the caller of onDispatch is not told.
            mPushAgent.disable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.d(TAG, "onSuccess: 友盟 关闭推送 成功");
                }

                @Override
                public void onFailure(String errCode, String errDesc) {
                    LogUtils.d(TAG, "onFailure: [ 友盟 关闭推送 失败 ] " + errCode + "\n ## \n" + errDesc);
                }
            });
        } else if (action != null && action.equalsIgnoreCase("open")) {
            PushAgent mPushAgent = PushAgent.getInstance(context);
            mPushAgent.enable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.d(TAG, "onSuccess: 友盟 开启推送 成功");
                }

                @Override
                public void onFailure(String errCode, String errDesc) {
                    LogUtils.d(TAG, "onFailure: [ 友盟 开启推送 失败 ] " + errCode + "\n ## \n" + errDesc);
                }
            });
        }
    }
}
