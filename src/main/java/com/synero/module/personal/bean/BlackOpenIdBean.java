/*
 * Holds one blocked user's openid, nickname and avatar as public fields, with no logic.
 */
package com.synero.module.personal.bean;

/**
 * 发帖黑名单中的一个用户
 */
public class BlackOpenIdBean {
    public String block_openid;
    public String nick_name;
    public String avatar;
}
