package com.synero.module.pay.bean;

import com.google.gson.JsonElement;

/**
 * 创建的支付单：open_type 为 "sdk" 时由 pay_source 决定交给哪个支付 SDK；
 * created_data 为支付宝的订单串，wx_data 为微信支付参数(原样转交 payweixin)
 */
public class Purchase {
    public String open_type;
    public String pay_source;
    public String created_data;
    public JsonElement wx_data;
}
