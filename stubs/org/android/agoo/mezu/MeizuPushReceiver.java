// Stand-in for Umeng's Meizu push channel receiver (org.android.agoo.mezu, not served by any
// registry). Meizu's push service is not part of this build, so no message reaches the app through
// it; a broadcast that does arrive is only logged.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w("MeizuPushReceiver", "Meizu push is not available in this build: " + intent.getAction());
    }
}
