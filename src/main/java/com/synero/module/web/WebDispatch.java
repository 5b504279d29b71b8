/*
 * Opens a URL route in the in-app web page and reports back. onDispatch requires a non-empty url
 * and falls back to the application context when none is given. It adds FLAG_ACTIVITY_NEW_TASK for
 * non-activity contexts and starts WebNormalActivity with the url extra.
 */
package com.synero.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.web.WebNormalActivity;

import java.util.HashMap;

/**
 * 网页路由 native://web/?url=...：用 WebNormalActivity 打开 url（参数值已由 Dispatcher 解码），
 * 打开后回调 {"response":"1"}。没有 url 时不做任何事。
 */
public enum WebDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params == null || TextUtils.isEmpty(params.get("url"))) {
            return;
        }
        if (context == null) {
            context = PalauApplication.getContext();
        }
        Intent intent = new Intent(context, WebNormalActivity.class);
        intent.putExtra("url", params.get("url"));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The answer is sent right after startActivity, so "1" means the page was asked to open,
        // not that it loaded; with a null listener nothing is sent.
        if (listener != null) {
            HashMap<String, Object> back = new HashMap<>();
            back.put("response", "1");
            listener.onBack(back, context);
        }
    }
}
