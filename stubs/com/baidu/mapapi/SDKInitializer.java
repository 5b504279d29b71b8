// Stand-in for the Baidu Map SDK's initializer (com.baidu.lbsyun:BaiduMapSDK_Map, not served by any
// registry). The map SDK's native engine is not part of this build; initialize keeps the
// application context the SDK would run on.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
