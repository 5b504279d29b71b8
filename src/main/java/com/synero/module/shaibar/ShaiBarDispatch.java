/*
 * Routes the shaibar actions. "index" and "me" open a fragment inside BaseFragmentLoadActivity
 * through openFragment, while "topic" starts ShaiBarTopicListActivity with the topic id and title.
 * "me" requires login and otherwise dispatches the login route instead. Matching ignores letter
 * case; null params, a missing act, or any other act do nothing.
 */
package com.synero.module.shaibar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.shaibar.activity.ShaiBarTopicListActivity;
import com.synero.module.shaibar.fragment.ShaiBarMeFragment;
import com.synero.module.shaibar.fragment.ShaiBarNobbsMainFragment;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

/**
 * 晒吧路由 native://41300/?act=...
 * index：晒吧首页；topic(id[, title])：话题页；me：我的晒吧（未登录时先去登录）
 */
public enum ShaiBarDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = "ShaiBarDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        // Checking act for null here lets the calls below invoke equalsIgnoreCase on it.
        if (params == null || params.get("act") == null) {
            return;
        }
        String act = params.get("act");
        Context mContext = context == null ? PalauApplication.getContext() : context;
        if (act.equalsIgnoreCase("index")) {
            openFragment(mContext, act, ShaiBarNobbsMainFragment.newInstance());
        } else if (act.equalsIgnoreCase("topic")) {
            Intent intent = new Intent(mContext, ShaiBarTopicListActivity.class);
            intent.putExtra("topic_Id", params.get("id"));
            // A null or empty title is passed as "", so this extra is never null; the id is passed
            // as given.
            intent.putExtra("topic_Name", TextUtils.isEmpty(params.get("title")) ? "" : params.get("title"));
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        } else if (act.equalsIgnoreCase("me")) {
            if (UserUtils.INSTANCE.isLogin()) {
                openFragment(mContext, act, ShaiBarMeFragment.newInstance());
            } else {
                // The me page is not opened in this case; only the login route is dispatched.
                Dispatcher.dispatch("native://login/?act=index", mContext);
            }
        }
    }

    /**
     * 页面放在 BaseFragmentLoadActivity 里打开，tag 带时间戳保证每次都是新页面
     */
    private void openFragment(Context context, String act, Fragment fragment) {
        // The act is added as given, so "INDEX" and "index" give different tag prefixes, and the
        // millisecond time makes tags differ between calls.
        String fragmentTAG = TAG + act + System.currentTimeMillis();
        LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTAG, fragment);
        Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
        intent.putExtra("fragmentTAG", fragmentTAG);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
