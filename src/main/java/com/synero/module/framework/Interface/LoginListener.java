package com.synero.module.framework.Interface;

/**
 * 登录状态监听：0 登录成功，1 登录失败
 */
public interface LoginListener {
    void loginStatusListener(int status);
}
