/*
 * Resolves four base addresses once, at class initialization, by casting AppCenter's host config
 * "map" entry to a Map and taking each value's string form; each of the four names must exist
 * there.
 */
package com.synero.module.framework.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

/**
 * 服务地址，类加载时从 AppCenter 的 hostMap 中取，均以 "/" 结尾
 */
public class HostConstant {

    private static String host(String name) {
        return ((Map) AppCenter.INSTANCE.HostConfig().get("map")).get(name).toString();
    }

    public static String Api_Host = host("Api");
    public static String App_Host = host("App");
    public static String Ads_Host = host("Ads");
    public static String Upload_Host = host("Upload");
}
