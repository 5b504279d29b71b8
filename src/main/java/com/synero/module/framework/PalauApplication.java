/*
 * Sets up process-wide services at start-up and keeps text at the default font scale. onCreate
 * fills the static context fields first, so getContext and getmPalauApplication return null until
 * it has run. It then starts layout scaling, the cache, a push dispatch, Fresco and location, in
 * that order. getResources resets any font scale other than the default each time it is called.
 */
package com.synero.module.framework;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.synero.module.framework.Interface.LoginListener;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.NativeLocationUtils;
import com.synero.module.framework.utils.cache.CacheManager;
import com.zhy.autolayout.config.AutoLayoutConifg;

public class PalauApplication extends MultiDexApplication implements CameraXConfig.Provider {
    public static PalauApplication mApplication = new PalauApplication();

    public static Context mContext;
    private static PalauApplication mPalauApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mPalauApplication = this;
        AutoLayoutConifg.getInstance().useDeviceSize();
        CacheManager.init(mContext);
        Dispatcher.dispatch("native://gpush/?act=geshuinit", getContext());
        Fresco.initialize(mContext);
        NativeLocationUtils.getInstance(getContext());
        NativeLocationUtils.getLocation();
    }

    public static Context getContext() {
        return mContext;
    }

    public LoginListener mLoginListener;

    public static PalauApplication getmPalauApplication() {
        return mPalauApplication;
    }

    @Override
    public CameraXConfig getCameraXConfig() {
        return Camera2Config.defaultConfig();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            // Called only for its side effect: getResources puts the configuration back to
            // defaults before the superclass handles the change.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any fontScale other than exactly 1, such as 1.3 from system settings, is reset, so the
        // app's text does not follow the user's font size.
        if (resources.getConfiguration().fontScale != 1) {
            //非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }
}
