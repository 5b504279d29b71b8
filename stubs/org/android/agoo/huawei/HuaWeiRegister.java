// Stand-in for Umeng's Huawei push channel (org.android.agoo.huawei, not served by any registry).
// Like the channel, it registers only on a Huawei device; the vendor's push service is not part of
// this build, so on such a device it logs that the channel is unavailable.
package org.android.agoo.huawei;

import android.app.Application;
import android.os.Build;
import android.util.Log;

public class HuaWeiRegister {

    public static void register(Application application) {
        if (!("Huawei".equalsIgnoreCase(Build.MANUFACTURER) || "Honor".equalsIgnoreCase(Build.BRAND))) {
            return;
        }
        Log.w("HuaWeiRegister", "Huawei push channel is not available in this build");
    }
}
