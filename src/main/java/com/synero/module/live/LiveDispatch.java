/*
 * Routes a dispatched request whose "act" is "index" to the live main screen. It registers a new
 * LiveMainFragment with LoadFragmentUtil under a unique tag, then starts BaseFragmentLoadActivity
 * with that tag as the "fragmentTAG" extra so the host activity can look the fragment up. Missing
 * params, a missing "act" or any other act value start nothing.
 */
package com.synero.module.live;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.live.fragment.LiveMainFragment;

import java.util.HashMap;

/**
 * Single-constant enum, so the dispatcher always shares one listener instance.
 */
public enum LiveDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = "LiveDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, final Context context, final Dispatcher.OnBackListener listener) {
        if (params != null && params.containsKey("act")) {
            String act = params.get("act");
            Context mContext = context;
            if (mContext == null) {
                mContext = PalauApplication.getContext();
            }
            if (act != null) {
                if (act.equalsIgnoreCase("index")) {
                    // Appending the current millis gives each launch its own key, so repeated
                    // opens each register a separate fragment rather than reusing one tag.
                    String fragmentTAG = TAG + act + System.currentTimeMillis();
                    LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTAG, LiveMainFragment.newInstance(true));
                    Intent intent = new Intent(mContext, BaseFragmentLoadActivity.class);
                    intent.putExtra("fragmentTAG", fragmentTAG);
                    // Needed because the context may be the application context, and starting an
                    // activity from a non-activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        }
    }
}
