package com.synero.module.framework.web;

import android.app.Activity;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Loads links inside the web view, except the app's own native:// routes, which go to Dispatcher
 * with the hosting activity.
 */
public class X5WebViewClient extends WebViewClient {

    private final Activity activity;

    public X5WebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith("native://")) {
            Dispatcher.dispatch(url, activity);
            return true;
        }
        return false;
    }
}
