/*
 * Parses the config JSON saved in preferences into a ConfigMainBean and caches the result.
 * getConfig is synchronized, so concurrent callers share one parse.
 */
package com.synero.module.framework.config.util;

import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.config.bean.ConfigMainBean;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;

/**
 * 读取 ConfigDataUtil.getConfigData 缓存在 "AppConfigData" 下的配置；还没有缓存时返回 null
 */
public enum AppConfigCenter {

    INSTANCE;

    private String json;
    private ConfigMainBean config;

    public synchronized ConfigMainBean getConfig() {
        String saved = PreferenceUtil.getString(PalauApplication.getContext(), "AppConfigData");
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        // Reparses only when the saved text differs from the text last parsed, so a newly saved
        // config is picked up on the next call.
        if (!saved.equals(json)) {
            config = JSONUtils.fromJson(saved, ConfigMainBean.class);
            json = saved;
        }
        return config;
    }
}
