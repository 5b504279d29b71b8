// Stand-in for Umeng's Meizu push channel (org.android.agoo.mezu, not served by any registry).
// Like the channel, it registers only on a Meizu device; the vendor's push service is not part of
// this build, so on such a device it logs that the channel is unavailable.
package org.android.agoo.mezu;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class MeizuRegister {

    public static void register(Context context, String appId, String appKey) {
        if (!"Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        Log.w("MeizuRegister", "Meizu push channel is not available in this build");
    }
}
