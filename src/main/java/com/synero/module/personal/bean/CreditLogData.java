package com.synero.module.personal.bean;

/**
 * 积分明细接口 (PersonalApi.getCreditDetail) 的返回数据类型：A 为明细条目，B 为月份汇总
 */
public class CreditLogData<A, B> {
}
