/*
 * Resolves the information module's server addresses once, when the class first loads: one copies
 * the framework API host, the other reads the Node entry from AppCenter's host configuration.
 */
package com.synero.module.information.constant;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class InformationHostConstant{
    /**
     * server_host地址 根据AppCenter中的hostMap来取对应的服务地址**/
    public static String App_Host = HostConstant.Api_Host;
    public static String Node_Host = ((Map) AppCenter.INSTANCE.HostConfig().get("map")).get("Node").toString();
}
