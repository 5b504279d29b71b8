package com.synero.module.personal.constant;

/**
 * 个人中心开关
 */
public class PersonalConstant {
    // 是否上报积分打点事件 (native://user/?act=creditsevents)
    public static boolean isNeedCreditsEvents = true;
    // 注册成功后是否提示实名认证
    public static boolean isNeedIDCheck = false;
}
