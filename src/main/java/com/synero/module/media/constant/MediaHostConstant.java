/*
 * Resolves the media host once, at class load, from the config map's "Live" entry.
 */
package com.synero.module.media.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class MediaHostConstant {

    public static String Media_Host = ((Map<String, Object>) AppCenter.INSTANCE.HostConfig().get("map")).get("Live").toString();


}
