/*
 * Shows the password reset page, calling the base onCreate before setting the title so the base
 * setup is done first.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 找回密码（登录页“忘记密码”）
 */
public class PersonalPasswordReset extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("找回密码");
    }
}
