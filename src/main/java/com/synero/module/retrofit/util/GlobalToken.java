/*
 * Stores the three token values from a refresh response into the app config.
 */
package com.synero.module.retrofit.util;

import com.synero.module.framework.utils.AppCenter;

import java.util.HashMap;

/**
 * 保存刷新后的令牌
 */
public class GlobalToken {

    public static void updateToken(HashMap data) {
        if (data == null) {
            return;
        }
        // A missing key stores null, and a non-String value throws ClassCastException.
        AppCenter.INSTANCE.appConfig().setAccessToken((String) data.get("access_token"));
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret((String) data.get("access_token_secret"));
        AppCenter.INSTANCE.appConfig().setRefreshToken((String) data.get("refresh_token"));
    }
}
