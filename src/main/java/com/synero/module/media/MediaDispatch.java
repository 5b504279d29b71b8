/*
 * Dispatch listener registered under "live" in DispatchUtil. For act "index", compared without
 * regard to case, it opens MediaHomePageActivity and passes on the type and title parameters; any
 * other act does nothing.
 */
package com.synero.module.media;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.media.activity.MediaHomePageActivity;

import java.util.HashMap;

public enum  MediaDispatch  implements Dispatcher.OnDispatchListener {

    INSTANCE;

    private final static String TAG = "MediaDispatch";

    /**
     * 直播首页、回放列表 act=index&type=1&title=哪里直播
     *
     * @param map
     * @param context
     * @param listener
     */
    @Override
    public void onDispatch(HashMap<String, String> map, Context context, Dispatcher.OnBackListener listener) {
        // A null map or a missing "act" ends the call quietly, and the back listener is never
        // invoked on any path.
        if (map == null || !map.containsKey("act")) {
            return;
        }
        String act = map.get("act");
        if (context == null) {
            // Falls back to the application context when the caller gave none;
            // FLAG_ACTIVITY_NEW_TASK below is needed to start an activity from such a non-activity
            // context.
            context = PalauApplication.getContext();
        }
        if (act != null && act.equalsIgnoreCase("index")) {
            Intent intent = new Intent(context, MediaHomePageActivity.class);
            // Absent parameters arrive as null extras; MediaHomePageActivity treats an empty or
            // missing type as "1".
            intent.putExtra("type", map.get("type"));
            intent.putExtra("title", map.get("title"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


}
