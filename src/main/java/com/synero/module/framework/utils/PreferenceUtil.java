/*
 * Typed getters and putters over one private SharedPreferences file, looked up again on each call;
 * absent booleans give false and absent ints give 0.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地偏好存储，所有键都放在同一个文件里。没有的字符串返回 ""。
 */
public class PreferenceUtil {

    private static final String NAME = "palau_preference";

    private static SharedPreferences sp(Context context) {
        // MODE_PRIVATE limits the file to this app's user id, and the platform caches the
        // instance, so repeat lookups are cheap.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the value.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
