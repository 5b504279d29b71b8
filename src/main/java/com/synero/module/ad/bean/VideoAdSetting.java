/*
 * Process-wide static flag, false until some caller assigns it.
 */
package com.synero.module.ad.bean;

//用于保存视频广告是否开启的全局状态，使用视频广告时请加上 VideoAdSetting.needVideoAd 的判断

public class VideoAdSetting {
    public static boolean needVideoAd;
}
