/*
 * Collects user fields through setters only; nothing in this class reads them back. Renaming a
 * field changes the JSON key it is stored under.
 */
package com.synero.module.personal.bean;

/**
 * 登录后保存到 UserUtils.updateInfo 的用户信息，字段名即 UserUtils 读取的 JSON 键名
 */
public class UserInfo {
    private String openid;
    private String uid;
    private String nickName;
    private String mobile;
    private String avatar;
    /**
     * Stored as a String, while LoginData.Profile keeps mobilecheck as an int, so the caller must
     * convert the value when copying it over.
     */
    private String mobilecheck;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMobilecheck(String mobilecheck) {
        this.mobilecheck = mobilecheck;
    }
}
