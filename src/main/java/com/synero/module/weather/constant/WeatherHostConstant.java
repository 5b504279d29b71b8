/*
 * The host is read once, when the class first loads, so later hostMap changes are not seen; a
 * missing entry fails during class initialisation.
 */
package com.synero.module.weather.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

/**
 * 天气服务地址，类加载时从 AppCenter 的 hostMap（"Weather"）中取，以 "/" 结尾
 */
public class WeatherHostConstant {
    public static String Weather_Host = ((Map) AppCenter.INSTANCE.HostConfig().get("map")).get("Weather").toString();
}
