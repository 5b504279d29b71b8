/*
 * Puts the page's fullscreen view on the activity's decor view and removes it when the page leaves
 * fullscreen. customView and customViewCallback are set together on show and cleared together on
 * hide. That lets only one fullscreen view exist at a time.
 */
package com.synero.module.framework.web;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * Shows a page's fullscreen video (HTML5 fullscreen) over the hosting activity, and removes it
 * again when the page leaves fullscreen.
 */
public class X5WebChromeClient extends WebChromeClient {

    private final Activity activity;
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    public X5WebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // If a fullscreen view is already shown, the new request is refused by telling its
        // callback at once that the view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        // A hide call with nothing shown does nothing.
        if (customView == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
        customView = null;
        // The callback is told only after the view is removed, then cleared so a later show is
        // accepted.
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }
}
