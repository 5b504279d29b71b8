/*
 * Gets one location fix through the Baidu location SDK. getLocationClient builds a client for the
 * stored context and registers a listener that logs the fix type and coordinates, then stops the
 * client. It starts the client and returns it.
 */
package com.synero.module.library.util;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.synero.module.framework.utils.LogUtils;

/**
 * 百度定位：取一次位置后停止
 */
public class BaiduMapUtil {

    private static final String TAG = "BaiduMapUtil";

    private Context context;

    public BaiduMapUtil(Context context) {
        this.context = context;
    }

    /**
     * 建好并启动定位客户端
     */
    public LocationClient getLocationClient() {
        final LocationClient locationClient = new LocationClient(context);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                LogUtils.d(TAG, "locType=" + location.getLocType() + " lat=" + location.getLatitude() + " lng=" + location.getLongitude());
                // Stopping inside the callback ends updates after the first fix.
                locationClient.stop();
            }
        });
        locationClient.start();
        return locationClient;
    }
}
