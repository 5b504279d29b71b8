/*
 * Asks ActivityManager for the running services and compares each component's class name exactly
 * with the given name, returning on the first match; a null list counts as not running.
 */
package com.synero.module.upush;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 推送用到的小工具
 */
public class Helper {

    /**
     * 本应用中类名为 serviceClassName 的 Service 是否在运行
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service rather than a capped number.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }
}
