/*
 * Holds the app's configuration in one lazily built AppConfig. The first accessor call parses the
 * settings asset with Gson, and every later call returns that same instance, so values set through
 * its setters stay visible until the process ends. Tokens bypass this object and go straight
 * through PreferenceUtil, which is why they survive restarts while the JSON fields do not hold
 * them. HostConfig, appConfig and appName all go through settings, while appVersionName reads the
 * package manager.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;

import java.io.IOException;
import java.util.Map;

/**
 * 应用配置中心。第一次使用时读取 assets/app_settings.json（应用名、城市 id、第三方 id、下载目录、
 * 天气 id、AES 密钥、签名密钥和各服务地址 host_config.map），之后不再读取。登录令牌保存在 PreferenceUtil 中，重启后仍在。
 */
public enum AppCenter {

    INSTANCE;

    public static final String SETTINGS_FILE = "app_settings.json";

    private AppConfig appConfig;

    /**
     * synchronized makes concurrent first calls parse the file only once. A missing or unreadable
     * asset throws IllegalStateException from any accessor. A failed parse leaves appConfig null,
     * so the next call tries again.
     */
    private synchronized AppConfig settings() {
        if (appConfig == null) {
            try {
                appConfig = JSONUtils.fromJson(FileUtils.readAssetFile(SETTINGS_FILE), AppConfig.class);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read assets/" + SETTINGS_FILE, e);
            }
        }
        return appConfig;
    }

    /**
     * 服务地址配置，"map" 中按名称（Api、App、Ads、Upload、Live、News、Node、TV、Weather）存放以 "/" 结尾的地址
     */
    public Map<String, Object> HostConfig() {
        // Gson turns the nested JSON object under host_config into nested maps, which
        // HostConstant's cast of "map" relies on; it is null if the file has no host_config.
        return settings().host_config;
    }

    public AppConfig appConfig() {
        return settings();
    }

    /**
     * 服务端配置下发了应用名称时用它，否则用本地配置中的名称
     */
    public String appName() {
        AppConfig config = settings();
        // Example: a config_app_name of "" or null falls back to app_name, and any non-empty value
        // wins.
        return TextUtils.isEmpty(config.config_app_name) ? config.app_name : config.config_app_name;
    }

    public String appVersionName() {
        Context context = PalauApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for an unknown version.
            return "";
        }
    }

    /**
     * app_settings.json 的内容，加上服务端配置下发的名称和地址；令牌读写 PreferenceUtil
     */
    public static class AppConfig {
        /**
         * Keys under which the token setters and getters store values in PreferenceUtil;
         * UserUtils.clearInfo blanks all three.
         */
        private static final String KEY_ACCESS_TOKEN = "access_token";
        private static final String KEY_ACCESS_TOKEN_SECRET = "access_token_secret";
        private static final String KEY_REFRESH_TOKEN = "refresh_token";

        /**
         * Field names match the JSON keys exactly because Gson binds by field name; renaming one
         * drops that setting.
         */
        private String app_name;
        private String city_id;
        private String wx_app_id;
        private String wx_app_secret;
        private String sina_app_key;
        private String sina_app_secret;
        private String sina_redirect_url;
        private String qq_app_id;
        private String qq_app_key;
        private String download_dir;
        private String weather_id;
        private String aes_key;
        private String api_secret;
        private Map<String, Object> host_config;

        /**
         * Set at run time through the setters below; these values live only in this in-memory
         * instance.
         */
        private String config_app_name;
        private String config_app_download_url;
        private String share_app_name;
        private String share_app_title;
        private String share_app_name_weibo;
        private String share_app_desc;
        private String share_app_download_url;

        public String getCityId() {
            return city_id;
        }

        public String getWXAppId() {
            return wx_app_id;
        }

        public String getWXAppSecret() {
            return wx_app_secret;
        }

        public String getSinaAppKey() {
            return sina_app_key;
        }

        public String getSinaAppSecret() {
            return sina_app_secret;
        }

        public String getSinaRedirectUrl() {
            return sina_redirect_url;
        }

        public String getQQAppId() {
            return qq_app_id;
        }

        public String getQQAppKey() {
            return qq_app_key;
        }

        public String getDownloadDir() {
            return download_dir;
        }

        public String getWeatherId() {
            return weather_id;
        }

        /**
         * AESUtils 的密钥（16 个字符）
         */
        public String getAesKey() {
            return aes_key;
        }

        /**
         * 签名请求（NetworkUtils.GETSignature）用的密钥
         */
        public String getApiSecret() {
            return api_secret;
        }

        public String getAccessToken() {
            // Returns "" rather than null when no token was stored, since PreferenceUtil defaults
            // strings to "".
            return PreferenceUtil.getString(PalauApplication.getContext(), KEY_ACCESS_TOKEN);
        }

        /**
         * Takes effect on the next signed request, which reads the token each time.
         */
        public void setAccessToken(String accessToken) {
            PreferenceUtil.putString(PalauApplication.getContext(), KEY_ACCESS_TOKEN, accessToken);
        }

        public void setAccessTokenSecret(String accessTokenSecret) {
            PreferenceUtil.putString(PalauApplication.getContext(), KEY_ACCESS_TOKEN_SECRET, accessTokenSecret);
        }

        public String getRefreshToken() {
            return PreferenceUtil.getString(PalauApplication.getContext(), KEY_REFRESH_TOKEN);
        }

        public void setRefreshToken(String refreshToken) {
            PreferenceUtil.putString(PalauApplication.getContext(), KEY_REFRESH_TOKEN, refreshToken);
        }

        /**
         * appName picks this value up on its next call, since all callers share this instance.
         */
        public void setConfig_app_name(String config_app_name) {
            this.config_app_name = config_app_name;
        }

        public void setConfig_app_download_url(String config_app_download_url) {
            this.config_app_download_url = config_app_download_url;
        }

        public void setShare_app_name(String share_app_name) {
            this.share_app_name = share_app_name;
        }

        public void setShare_app_title(String share_app_title) {
            this.share_app_title = share_app_title;
        }

        public void setShare_app_name_weibo(String share_app_name_weibo) {
            this.share_app_name_weibo = share_app_name_weibo;
        }

        public void setShare_app_desc(String share_app_desc) {
            this.share_app_desc = share_app_desc;
        }

        public void setShare_app_download_url(String share_app_download_url) {
            this.share_app_download_url = share_app_download_url;
        }
    }
}
