/*
 * Opens MyActivityListActivity when act is "my" in any letter case; null params and any other act
 * are ignored. A null context is replaced with the application context, which needs
 * FLAG_ACTIVITY_NEW_TASK because it is not an Activity.
 */
package com.synero.module.saasactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.saasactivity.activity.MyActivityListActivity;

import java.util.HashMap;

/**
 * 活动路由 native://activity/?act=my：打开“我的活动”（个人中心入口）。其它 act 不处理。
 */
public enum ActivityDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params == null || !"my".equalsIgnoreCase(params.get("act"))) {
            return;
        }
        if (context == null) {
            context = PalauApplication.getContext();
        }
        Intent intent = new Intent(context, MyActivityListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
