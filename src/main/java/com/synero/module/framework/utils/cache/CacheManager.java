/*
 * Stores the app's cache directory in a static field when the app starts, and creates the
 * directory if it does not exist.
 */
package com.synero.module.framework.utils.cache;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存目录，在 Application 启动时初始化
 */
public class CacheManager {

    private static File cacheDir;

    public static void init(Context context) {
        cacheDir = context.getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }
}
