/*
 * Treats one JSON string in preferences as the user record. Every getter parses it afresh, and
 * every setter reads it, changes one key and writes the whole object back. clearInfo also blanks
 * the login tokens kept by AppCenter's config.
 */
package com.synero.module.framework.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synero.module.framework.PalauApplication;

import java.util.Map;

/**
 * 当前用户信息，以一个 JSON 对象保存在 PreferenceUtil 的 "UserInfo" 下，不在内存中另存，重启后仍在。
 * 键名：openid、uid、nickName、mobile、avatar、mobilecheck、invite_code、extra、identity。
 * 有 uid 即为已登录；updateInfo 只覆盖传入的键，其余保留。
 */
public enum UserUtils {

    INSTANCE;

    private static final String KEY = "UserInfo";

    private JsonObject read() {
        String json = PreferenceUtil.getString(PalauApplication.getContext(), KEY);
        // An empty string reads as an empty object; that is both the preferences default and what
        // clearInfo writes.
        if (TextUtils.isEmpty(json)) {
            return new JsonObject();
        }
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private void write(JsonObject info) {
        PreferenceUtil.putString(PalauApplication.getContext(), KEY, info.toString());
    }

    private String get(String key) {
        JsonElement value = read().get(key);
        // A missing key or JSON null gives null, and a number stored under the key comes back as
        // its text.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private void set(String key, Object value) {
        JsonObject info = read();
        // toJsonTree(null) yields JSON null, so setting null clears the value for get; setExtra
        // can store any object as a nested tree.
        info.add(key, new Gson().toJsonTree(value));
        write(info);
    }

    public boolean isLogin() {
        // Both a null and an empty uid count as logged out.
        return !TextUtils.isEmpty(getUid());
    }

    /**
     * 合并用户信息：json 中有的键覆盖原值，没有的键保持不变
     */
    public void updateInfo(String json) {
        JsonObject info = read();
        // json must be an object. Each top-level value replaces the old one whole, so nested
        // objects are not merged.
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            info.add(entry.getKey(), entry.getValue());
        }
        write(info);
    }

    /**
     * 退出登录：清除用户信息和登录令牌
     */
    public void clearInfo() {
        // Writing "" makes read return an empty object, so isLogin turns false at once.
        PreferenceUtil.putString(PalauApplication.getContext(), KEY, "");
        AppCenter.INSTANCE.appConfig().setAccessToken("");
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret("");
        AppCenter.INSTANCE.appConfig().setRefreshToken("");
    }

    public String getUid() {
        return get("uid");
    }

    public String getNickName() {
        return get("nickName");
    }

    public String getAvatar() {
        return get("avatar");
    }

    public String getInviteCode() {
        return get("invite_code");
    }

    public String getMobileCheck() {
        return get("mobilecheck");
    }

    public void setOpenid(String openid) {
        set("openid", openid);
    }

    public void setUid(String uid) {
        set("uid", uid);
    }

    public void setNickName(String nickName) {
        set("nickName", nickName);
    }

    public void setPhoneNumber(String mobile) {
        set("mobile", mobile);
    }

    public void setAvatar(String avatar) {
        set("avatar", avatar);
    }

    public void setMobileCheck(String mobilecheck) {
        set("mobilecheck", mobilecheck);
    }

    public void setExtra(Object extra) {
        set("extra", extra);
    }

    public void setIdentity(String identity) {
        set("identity", identity);
    }
}
