/*
 * Keeps one process-wide instance holding an application context, and a static getLocation that
 * reads through it. The context from the first getInstance call is the one kept; later arguments
 * are ignored.
 */
package com.synero.module.framework.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * 系统定位：取系统已有的最近一次位置（按系统可用的定位方式依次查找）。
 * getInstance(context) 必须先于 getLocation() 调用。
 */
public class NativeLocationUtils {

    private static NativeLocationUtils instance;
    private final Context context;

    private NativeLocationUtils(Context context) {
        // The application context avoids holding an Activity for the life of the process.
        this.context = context.getApplicationContext();
    }

    public static synchronized NativeLocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NativeLocationUtils(context);
        }
        return instance;
    }

    /**
     * 没有定位权限或系统还没有位置时返回 null
     */
    @SuppressLint("MissingPermission")
    public static Location getLocation() {
        Context context = instance.context;
        // Either coarse or fine permission is enough; this early return needs both to be missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers, and the first non-null fix wins, which
        // is not necessarily the newest or most accurate one.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }
}
