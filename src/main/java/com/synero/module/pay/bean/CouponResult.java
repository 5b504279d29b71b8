/*
 * Public-field holder for an order and its payment methods. total_amount is a string of cents, so
 * "1999" means 19.99, and time_left is a number of seconds.
 */
package com.synero.module.pay.bean;

import java.util.List;

/**
 * 订单支付信息：订单(金额以分计、剩余秒数)和可用的支付方式
 */
public class CouponResult {
    public OrderInfo order_info;
    public List<PayItem> pay_list;

    public static class OrderInfo {
        public String pay_sn;
        /**
         * 订单金额，单位分
         */
        public String total_amount;
        /**
         * 剩余支付时间，单位秒
         */
        public long time_left;
    }
}
