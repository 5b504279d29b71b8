package com.synero.module.personal.bean;

/**
 * 个人中心接口 (PersonalApi) 的返回数据类型
 */
public class MessageNoticeBean {
}
