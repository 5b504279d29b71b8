/*
 * Shows the phone-binding page, setting its title after the base onCreate; the extras from the
 * login page are not read in this class.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 绑定手机号（登录页打开：extra type 1 第三方登录未绑定，带 is_3_register、usid_3、nick_name_3、token_3、type_3；type 2 手机号未验证）
 */
public class PersonalMobileBundActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("绑定手机号");
    }
}
