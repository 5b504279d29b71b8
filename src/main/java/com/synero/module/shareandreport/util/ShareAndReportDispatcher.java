package com.synero.module.shareandreport.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.Util;

import java.util.HashMap;

/**
 * 分享和举报菜单 native://sharereport/?act=index&id=&title=&ct=&url=&img=
 * 选"分享"转到 share 路由（结果回给 listener），选"举报"转到 report 路由
 */
public enum ShareAndReportDispatcher implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(final HashMap<String, String> params, final Context context, final Dispatcher.OnBackListener listener) {
        // A null map, or any act other than index (case ignored), is dropped silently with no
        // dialog and no callback.
        if (params == null || !"index".equalsIgnoreCase(params.get("act"))) {
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(new String[]{"分享", "举报"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyParams query = new MyParams();
                        // which is the index in the items array, so 0 means 分享 and 1 means 举报;
                        // reordering the array would swap the two branches.
                        if (which == 0) {
                            query.put("platform", "all");
                            query.put("title", params.get("title"));
                            query.put("ct", params.get("ct"));
                            query.put("url", params.get("url"));
                            query.put("img", params.get("img"));
                            Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(query), context, listener);
                        } else {
                            query.put("id", params.get("id"));
                            Dispatcher.dispatch("native://report/?act=index" + Util.appendParams(query), context);
                        }
                    }
                })
                .show();
    }
}
