/*
 * A singleton enum listener for the image viewer route. It goes ahead only when act equals "view",
 * ignoring case, and passes the url parameter to ImageViewerActivity as its url extra.
 */
package com.synero.module.imageviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

/**
 * 看大图路由 native://imageViewer/?act=view&url=<编码后的图片地址>&index=0
 */
public enum ImageviewerDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params == null || !"view".equalsIgnoreCase(params.get("act"))) {
            return;
        }
        // A null context falls back to the application context.
        Context mContext = context == null ? PalauApplication.getContext() : context;
        Intent intent = new Intent(mContext, ImageViewerActivity.class);
        intent.putExtra("url", params.get("url"));
        if (!(mContext instanceof Activity)) {
            // A context that is not an Activity can start an activity only in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
