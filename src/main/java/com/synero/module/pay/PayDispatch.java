/*
 * Handles the pay route. Only act "index" opens PayActivity, carrying the pay_sn value. When a
 * back listener is given, it is registered with Dispatcher first, so the pay page can find it
 * again by id.
 */
package com.synero.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.pay.views.PayActivity;

import java.util.HashMap;

/**
 * 支付路由 native://pay/?act=index&amp;pay_sn=..：打开支付页。有回调时登记回调，
 * 以字符串 "callBackId" 交给支付页（支付页用 getStringExtra 读取），支付结果以 {"response":"0/1/2"} 回调。
 */
public enum PayDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        // A null params map or any other act is ignored, and the listener is then never called.
        if (params == null || !"index".equalsIgnoreCase(params.get("act"))) {
            return;
        }
        // Falls back to the application context when none is given. That context is not an
        // Activity, so the NEW_TASK flag below gets added, because Android requires that flag to
        // start an activity from a non-Activity context.
        if (context == null) {
            context = PalauApplication.getContext();
        }
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("pay_sn", params.get("pay_sn"));
        if (listener != null) {
            intent.putExtra("callBackId", "" + Dispatcher.registerCallBack(listener));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
