/*
 * Handles dispatcher requests to open the main tab screen or the tips screen, chosen by the "act"
 * parameter without regard to case. For "index", the optional "channel" parameter becomes the
 * "select" extra that MainTabActivity reads to pick its starting tab, and any back listener gets
 * response "1". "tips" opens HomePageTipsActivity without a callback.
 */
package com.synero.module.mainapp.mainPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

/**
 * @Desc 跳转到首页tab
 */

public enum MainDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;

    private static final String TAG = "MainDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener backListener) {
        if (params == null || !params.containsKey("act")) {
            // 参数不全
            return;
        }
        String action = params.get("act");
        if (context == null) {
            context = PalauApplication.getContext();
        }
        if (action == null) {
            return;
        }
        if (action.equalsIgnoreCase("index")) {
            Intent intent = new Intent(context, MainTabActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The default of 0 leaves the home tab selected. A channel such as "3" gives select 3,
            // while a non-numeric value such as "abc" has its exception printed and also leaves 0.
            int select = 0;
            if (params.get("channel") != null) {
                try {
                    select = Integer.parseInt(params.get("channel"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            intent.putExtra("select", select);
            // Unlike LaunchDispatch, this class answers the back listener before the activity is
            // started.
            if (backListener != null) {
                HashMap<String, Object> back = new HashMap<>();
                back.put("response", "1");
                backListener.onBack(back, null);
            }
            context.startActivity(intent);
        } else if (action.equalsIgnoreCase("tips")) {
            Intent intent = new Intent(context, HomePageTipsActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
