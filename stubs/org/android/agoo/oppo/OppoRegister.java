// Stand-in for Umeng's OPPO push channel (org.android.agoo.oppo, not served by any registry).
// Like the channel, it registers only on an OPPO device; the vendor's push service is not part of
// this build, so on such a device it logs that the channel is unavailable.
package org.android.agoo.oppo;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
        if (!("OPPO".equalsIgnoreCase(Build.MANUFACTURER) || "OnePlus".equalsIgnoreCase(Build.MANUFACTURER) || "realme".equalsIgnoreCase(Build.MANUFACTURER))) {
            return;
        }
        Log.w("OppoRegister", "OPPO push channel is not available in this build");
    }
}
