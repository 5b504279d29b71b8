/*
 * Screen shown when account deletion completes; it sets its title after the
 * PersonalCallBackActivity setup in super.onCreate.
 */
package com.synero.module.personal.delete;

import android.os.Bundle;

import com.synero.module.personal.activity.PersonalCallBackActivity;

/**
 * 注销账号完成（native://login/?act=deleteaccountfinish，extra callBackId）
 */
public class PersonalDeleteFinishActivity extends PersonalCallBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("注销完成");
    }
}
