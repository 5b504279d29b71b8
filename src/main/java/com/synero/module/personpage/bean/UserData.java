/*
 * Holder for the user info payload: ten private string fields read through getters, plus has_group
 * and groups read directly as public fields. Nothing in the class writes the private fields, so
 * their values can only come in through reflection such as JSON deserialization.
 */
package com.synero.module.personpage.bean;

/**
 * 用户信息接口返回的数据
 */
public class UserData {
    private String nick_name;
    private String avatar;
    private String birthday;
    private String gender;
    private String vocation_id;
    private String real_name;
    private String idcard;
    private String invite_code;
    private String from_invite_code;
    /**
     * credit is kept as a string, not a number, so callers parse it themselves.
     */
    private String credit;
    public int has_group;
    public Object groups;

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getVocation_id() {
        return vocation_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getFrom_invite_code() {
        return from_invite_code;
    }

    public String getCredit() {
        return credit;
    }
}
