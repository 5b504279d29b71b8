/*
 * When act is "index", opens RewardActivity with the appId, user, id and title params as extras. A
 * given listener is registered, and its id is passed as "callBackId" so the activity can report
 * back. Null params and any other act do nothing.
 */
package com.synero.module.reward.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.reward.activity.RewardActivity;

import java.util.HashMap;

/**
 * 打赏路由 native://reward/?act=index&appId=&user=&id=&title=
 * 打开打赏页，赠送的结果回给 listener：{"code":"200"} 成功，其他为服务端错误码
 */
public enum RewardDispatcher implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params == null || !"index".equalsIgnoreCase(params.get("act"))) {
            return;
        }
        Context mContext = context == null ? PalauApplication.getContext() : context;
        Intent intent = new Intent(mContext, RewardActivity.class);
        // Missing params are passed on as null extras.
        intent.putExtra("appId", params.get("appId"));
        intent.putExtra("user", params.get("user"));
        intent.putExtra("id", params.get("id"));
        intent.putExtra("title", params.get("title"));
        if (listener != null) {
            // The id is sent as a String because RewardActivity reads it with getStringExtra.
            intent.putExtra("callBackId", String.valueOf(Dispatcher.registerCallBack(listener)));
        }
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
