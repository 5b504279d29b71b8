/*
 * Holds the API host, read once at class load from the host config's "TV" entry.
 */
package com.synero.module.dianbo.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class LiveConstant {


    public static String Live_Host = ((Map) AppCenter.INSTANCE.HostConfig().get("map")).get("TV").toString();
}
