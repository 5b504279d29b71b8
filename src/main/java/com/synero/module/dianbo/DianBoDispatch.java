/*
 * Routes dispatcher requests for the on-demand module to a screen chosen by the "act" parameter,
 * matched without regard to case. "lmdbindex" registers a new TelevisionFragment with
 * LoadFragmentUtil under a fresh tag and starts BaseFragmentLoadActivity with that tag in the
 * "fragmentTAG" extra. "lmdbDetail" and "detail" open LiveDetailActivity, passing "id" or "pid"
 * respectively as its "id" extra. A null map, a missing act or an unknown act does nothing.
 */
package com.synero.module.dianbo;

import android.content.Context;
import android.content.Intent;

import com.synero.module.dianbo.activity.LiveDetailActivity;
import com.synero.module.dianbo.fragment.TelevisionFragment;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;

import java.util.HashMap;

/**
 * 点播
 * <p>
 * act
 * lmdbindex 栏目点播首页
 * lmdbDetail 详情
 * detail 精品栏目的一集 (id, pid)
 */
public enum DianBoDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private final static String TAG = "DianBoDispatch";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener receiver) {
        if (param != null && param.containsKey("act")) {
            String act = param.get("act");
            if (null == context) {
                // Falls back to the application context, which is why every intent below adds
                // FLAG_ACTIVITY_NEW_TASK: Android requires it when an activity is started from a
                // non-Activity context.
                context = PalauApplication.getContext();
            }
            if (null != act && act.equalsIgnoreCase("lmdbindex")) {
                // Appending the current time in milliseconds gives each opening its own tag, so a
                // second opening registers a separate fragment.
                String fragmentTAG = TAG + act + System.currentTimeMillis();
                LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTAG,
                        TelevisionFragment.newInstance(1, true, "栏目点播", true));
                Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
                intent.putExtra("fragmentTAG", fragmentTAG);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != act && act.equalsIgnoreCase("lmdbDetail")) {
                Intent intent = new Intent(context, LiveDetailActivity.class);
                intent.putExtra("id", param.get("id"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != act && act.equalsIgnoreCase("detail")) {
                // An episode of a boutique column: pid is its category, which the detail page loads.
                Intent intent = new Intent(context, LiveDetailActivity.class);
                intent.putExtra("id", param.get("pid"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
