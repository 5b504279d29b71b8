/*
 * Mirrors the login reply as nested data. The profile and the token strings are public fields.
 * auth is private and can only be read through getAuth, which returns null when it was never
 * filled.
 */
package com.synero.module.personal.bean;

/**
 * 登录、第三方登录和注册接口返回的数据：用户资料、令牌、扩展信息和认证信息
 */
public class LoginData {
    public Profile profile;
    public String access_token;
    public String access_token_secret;
    public String refresh_token;
    /**
     * Typed as Object, so this value is kept without a fixed shape, and readers must check its
     * type before use.
     */
    public Object extra;
    private Auth auth;

    public Auth getAuth() {
        return auth;
    }

    public static class Profile {
        public String openid;
        public String uid;
        public String nick_name;
        public String mobile;
        public String avatar;
        // 1 表示手机号已验证
        public int mobilecheck;

        public int getMobilecheck() {
            return mobilecheck;
        }
    }

    public static class Auth {
        private String identity;

        public String getIdentity() {
            return identity;
        }
    }
}
