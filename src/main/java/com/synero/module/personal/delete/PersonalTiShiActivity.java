/*
 * Opening notice of account deletion; it calls super.onCreate first, then sets the title, relying
 * on the parent for everything else.
 */
package com.synero.module.personal.delete;

import android.os.Bundle;

import com.synero.module.personal.activity.PersonalCallBackActivity;

/**
 * 注销账号提示（native://login/?act=deleteaccount，extra callBackId）
 */
public class PersonalTiShiActivity extends PersonalCallBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("注销账号");
    }
}
