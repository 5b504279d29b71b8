/*
 * Holds four login switches that can be read through getters only. A key missing from the file
 * leaves its switch at the Java default of false.
 */
package com.synero.module.personal.bean;

/**
 * assets/person.json：登录页第三方登录入口的开关
 */
public class PersonConfig {
    private boolean otherLogin;
    private boolean otherLogin_wx;
    private boolean otherLogin_sina;
    private boolean otherLogin_qq;

    public boolean isOtherLogin() {
        return otherLogin;
    }

    public boolean isOtherLogin_wx() {
        return otherLogin_wx;
    }

    public boolean isOtherLogin_sina() {
        return otherLogin_sina;
    }

    public boolean isOtherLogin_qq() {
        return otherLogin_qq;
    }
}
