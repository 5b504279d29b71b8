// Stand-in for Umeng's Xiaomi push channel (org.android.agoo.xiaomi, not served by any registry).
// Like the channel, it registers only on a Xiaomi device; the vendor's push service is not part of
// this build, so on such a device it logs that the channel is unavailable.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
        if (!"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        Log.w("MiPushRegistar", "Xiaomi push channel is not available in this build");
    }
}
