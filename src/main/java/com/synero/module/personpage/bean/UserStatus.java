/*
 * Status response holder whose single field, mobile, carries the phone verification flag and a
 * name.
 */
package com.synero.module.personpage.bean;

/**
 * 用户状态接口返回的数据：手机号验证状态
 */
public class UserStatus {
    public Mobile mobile;

    public static class Mobile {
        // 1 表示手机号已验证
        public int ischeck;
        private String name;

        public String getName() {
            return name;
        }
    }
}
