/*
 * Write-only counterpart of UserData: every field is private and set only through a setter, with
 * no getters, so values leave the object only through reflection such as JSON serialization. Its
 * keys differ from UserData in two places, nickName and realname against nick_name and real_name,
 * and it has no credit field. Copying from UserData therefore has to map fields one by one.
 */
package com.synero.module.personpage.bean;

/**
 * 个人中心拉取的资料，写入 UserUtils.updateInfo（与 personal.bean.UserInfo 同样的 JSON 键名，合并保存）
 */
public class UserInfoBean {
    private String nickName;
    private String avatar;
    private String birthday;
    private String gender;
    private String vocation_id;
    private String realname;
    private String idcard;
    private String invite_code;
    private String from_invite_code;
    private int has_group;
    private Object groups;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setVocation_id(String vocation_id) {
        this.vocation_id = vocation_id;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setFrom_invite_code(String from_invite_code) {
        this.from_invite_code = from_invite_code;
    }

    public void setHas_group(int has_group) {
        this.has_group = has_group;
    }

    public void setGroups(Object groups) {
        this.groups = groups;
    }
}
