// Stand-in for Umeng's vivo push channel (org.android.agoo.vivo, not served by any registry).
// Like the channel, it registers only on a vivo device; the vendor's push service is not part of
// this build, so on such a device it logs that the channel is unavailable.
package org.android.agoo.vivo;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class VivoRegister {

    public static void register(Context context) {
        if (!"vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        Log.w("VivoRegister", "vivo push channel is not available in this build");
    }
}
