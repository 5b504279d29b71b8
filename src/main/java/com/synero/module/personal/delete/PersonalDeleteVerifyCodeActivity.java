/*
 * Account-deletion step that verifies the phone by SMS; it adds only a title on top of the
 * PersonalCallBackActivity behaviour.
 */
package com.synero.module.personal.delete;

import android.os.Bundle;

import com.synero.module.personal.activity.PersonalCallBackActivity;

/**
 * 注销账号短信验证（native://login/?act=deleteaccountverifycode，extra callBackId）
 */
public class PersonalDeleteVerifyCodeActivity extends PersonalCallBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("验证手机号");
    }
}
