/*
 * Groups mutable public static settings that the information module reads. None of them is final,
 * so any code can change them at runtime for the whole process.
 */
package com.synero.module.information.constant;

public class InformationConstant{
    public static boolean isNeedNewsAdApi = true;//信息模块是否调用newsAd的接口

    public static String CreditName = "积分";
    public static int isNeedRoundTransform = 0;//0不处理，1表示图片方角圆角

    public static boolean needHomePageMessage = false;//是否需要在首页展示消息中心
    public static boolean isOldSearch = false;//是否展示老版本搜索页面
    public static int App_Show_Lines = 1;//app展示的线数
}
