/*
 * Handles the qrcode route: only act "index", in any letter case, opens QrcodeActivity, and null
 * params or any other act return without doing anything.
 */
package com.synero.module.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.qrcode.activity.QrcodeActivity;

import java.util.HashMap;

/**
 * 扫一扫路由 native://qrcode/?act=index：打开扫码页。其它 act 不处理。
 */
public enum QrcodeDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params == null || !"index".equalsIgnoreCase(params.get("act"))) {
            return;
        }
        if (context == null) {
            context = PalauApplication.getContext();
        }
        Intent intent = new Intent(context, QrcodeActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context,
        // such as the application context used as a fallback.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
