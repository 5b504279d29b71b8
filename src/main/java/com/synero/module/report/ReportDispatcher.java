/*
 * Opens the report page for a post when act is "index". A ShaiBarReportFragment built from the
 * "id" param is stored in LoadFragmentUtil under a fresh tag. BaseFragmentLoadActivity is then
 * started with that tag in its "fragmentTAG" extra. Null params and any other act do nothing.
 */
package com.synero.module.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.shaibar.fragment.ShaiBarReportFragment;

import java.util.HashMap;

/**
 * 举报路由 native://report/?act=index&id=<帖子 id>，打开晒吧的举报页
 */
public enum ReportDispatcher implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = "ReportDispatcher";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params == null || !"index".equalsIgnoreCase(params.get("act"))) {
            return;
        }
        Context mContext = context == null ? PalauApplication.getContext() : context;
        // The millisecond suffix means two dispatches at least a millisecond apart store their
        // fragments under different tags.
        String fragmentTAG = TAG + System.currentTimeMillis();
        LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTAG, ShaiBarReportFragment.newInstance(params.get("id"), fragmentTAG));
        Intent intent = new Intent(mContext, BaseFragmentLoadActivity.class);
        intent.putExtra("fragmentTAG", fragmentTAG);
        // Needed when the fallback application context is used.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
