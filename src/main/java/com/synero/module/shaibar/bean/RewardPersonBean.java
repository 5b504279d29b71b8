/*
 * Holds one reward record, with the giver's avatar and nickname, the time, the gift title, its
 * price and the quantity.
 */
package com.synero.module.shaibar.bean;

/**
 * 一次打赏：打赏人、时间、礼物名称、单价(积分)和数量
 */
public class RewardPersonBean {
    private String avatar;
    private String nick_name;
    private String send_time;
    private String prize_title;
    /**
     * Price and quantity stay the strings received; anything that multiplies them must parse them
     * first.
     */
    private String cash_price;
    private String prize_num;

    public String getAvatar() {
        return avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getPrize_title() {
        return prize_title;
    }

    public String getCash_price() {
        return cash_price;
    }

    public String getPrize_num() {
        return prize_num;
    }
}
