/*
 * Handles dispatcher requests whose "act" parameter names a launch target, matched without regard
 * to case. "index" opens the main tab screen and then reports response "1" to the back listener if
 * one was given. "intro" opens SettingHelpActivity with no callback. A missing params map, a
 * missing or null act, or any other value does nothing.
 */
package com.synero.module.mainapp.mainPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

public enum LaunchDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;

    private static final String TAG = "LaunchDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener backListener) {
        if (params == null || !params.containsKey("act")) {
            // 参数不全
            return;
        }
        String action = params.get("act");
        // A null context falls back to the application context, so the start calls below always
        // get a context; one that is not an Activity starts them in a new task.
        if (context == null) {
            context = PalauApplication.getContext();
        }
        if (action == null) {
            return;
        }
        // The match ignores case, so "Index" or "INDEX" take this branch too.
        if (action.equalsIgnoreCase("index")) {
            Intent intent = new Intent(context, MainTabActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // The back listener is told only after startActivity returns, and only for "index".
            if (backListener != null) {
                HashMap<String, Object> back = new HashMap<>();
                back.put("response", "1");
                backListener.onBack(back, null);
            }
        } else if (action.equalsIgnoreCase("intro")) { // 展示引导页
            Intent intent = new Intent(context, SettingHelpActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
