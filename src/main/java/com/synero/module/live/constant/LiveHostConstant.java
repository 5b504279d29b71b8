/*
 * Builds the live API base URL once, when the class loads, from the host config's "Live" entry
 * followed by "api/".
 */
package com.synero.module.live.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class LiveHostConstant {
    public static String Live_Host = ((Map<String, String>) AppCenter.INSTANCE.HostConfig().get("map")).get("Live").toString() + "api/";
}
