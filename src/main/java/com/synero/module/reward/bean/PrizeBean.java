/*
 * Gson fills these String fields by name from the prize list response; the activity shows title
 * and cash_price and sends id.
 */
package com.synero.module.reward.bean;

/**
 * 可赠送的礼物：名称和单价(积分)
 */
public class PrizeBean {
    private String id;
    private String title;
    private String cash_price;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCash_price() {
        return cash_price;
    }
}
