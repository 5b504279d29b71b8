/*
 * Routes a dispatch whose act is "index" to a full-screen city page. It registers a new
 * CCMainFragment under a unique tag in LoadFragmentUtil, with title bar, back key and the title
 * "城市". It then starts BaseFragmentLoadActivity with that tag in the "fragmentTAG" extra, so the
 * activity can pick the fragment up.
 */
package com.synero.module.citycenter;

import android.content.Context;
import android.content.Intent;

import com.synero.module.citycenter.fragment.CCMainFragment;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;

import java.util.HashMap;

/**
 * 城市路由 native://citycenter/?act=index：整页打开城市页（带标题栏和返回键）。其它 act 不处理。
 */
public enum CityCenterDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = "CityCenterDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params == null || !"index".equalsIgnoreCase(params.get("act"))) {
            return;
        }
        if (context == null) {
            context = PalauApplication.getContext();
        }
        // The millisecond suffix keeps the tags of two separate openings apart.
        String tag = TAG + System.currentTimeMillis();
        LoadFragmentUtil.getInstance().addFragmentByTag(tag, CCMainFragment.newInstance(true, true, "城市"));
        Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
        intent.putExtra("fragmentTAG", tag);
        // NEW_TASK is needed when context has fallen back to the application context, which is not
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
