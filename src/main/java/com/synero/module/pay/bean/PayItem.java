package com.synero.module.pay.bean;

/**
 * 支付方式：id 为支付方式编号（"99" 余额、"2" 支付宝、"6" 微信…），selected 为本地选中状态
 */
public class PayItem {
    public String id;
    public String bank_name;
    public String ico_url;
    public boolean selected;
}
