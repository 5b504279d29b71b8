/*
 * Identity-check step of account deletion; beyond super.onCreate it only sets the screen title,
 * leaving the rest to PersonalCallBackActivity.
 */
package com.synero.module.personal.delete;

import android.os.Bundle;

import com.synero.module.personal.activity.PersonalCallBackActivity;

/**
 * 注销账号身份验证（native://login/?act=deleteaccountyanzheng，extra callBackId）
 */
public class PersonalShenFenYanZhengActivity extends PersonalCallBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("身份验证");
    }
}
