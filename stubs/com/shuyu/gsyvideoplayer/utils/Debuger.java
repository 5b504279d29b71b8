// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java, not served by any registry):
// the player's log.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    private static final String LOG_TAG = "GSYVideoPlayer";

    public static void printfError(String log) {
        Log.e(LOG_TAG, log);
    }
}
