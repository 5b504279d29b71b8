/*
 * Holds this module's broadcast action strings, a tab key, a display flag and its request hosts,
 * which are read once when the class is initialized.
 */
package com.synero.module.shaibar.constant;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class ShaiBarConstant {
    public static final String AUDIO_PLAYER_ACTION = "com.synero.refresh";//数据改变的action

    /**
     * Takes the "News" entry of the host config's "map" and appends "asking/"; when that entry is
     * missing, the value is only "asking/".
     */
    public static String shaibar_asking_host = (((Map) AppCenter.INSTANCE.HostConfig().get("map")).get("News")==null?"":((Map) AppCenter.INSTANCE.HostConfig().get("map")).get("News").toString())+"asking/"; //问答部分的请求接口
    public static String shaibar_host = HostConstant.App_Host;  //晒吧的请求接口
    public static String SHAIBAR_CREDIT_HOST = HostConstant.Api_Host; //积分的请求接口
    public static final String DATAREFRESH = "com.synero.datarefresh";

    public static boolean showAsking_item = false;   //是否显示问答模块
    public static final String change_bbs_tab = "change_bbs_tab";

}
