// Stand-in for Umeng Share SDK (com.umeng.umsdk:share-core, not served by any registry).
// The platforms' sign-in apps and servers can't be reached here, so getPlatformInfo starts the
// request and reports it as failed to the listener, as the SDK does when a platform is unavailable.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    /** The action code the SDK passes for a profile request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String reason = PlatformConfig.configs.containsKey(platform)
                ? platform + " sign-in is not available on this device"
                : platform + " is not configured";
        listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(reason));
    }
}
