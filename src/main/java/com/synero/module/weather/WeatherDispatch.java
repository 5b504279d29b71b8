/*
 * Opens the weather page for act=index and ignores a null map or any other act.
 */
package com.synero.module.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.weather.activity.WeatherActivity;

import java.util.HashMap;

/**
 * 天气路由 native://weather/?act=index：打开天气页。其它 act 不处理。
 */
public enum WeatherDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params == null || !"index".equalsIgnoreCase(params.get("act"))) {
            return;
        }
        // Without a caller context it falls back to the application context.
        if (context == null) {
            context = PalauApplication.getContext();
        }
        Intent intent = new Intent(context, WeatherActivity.class);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK;
        // started from an activity, the page joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
