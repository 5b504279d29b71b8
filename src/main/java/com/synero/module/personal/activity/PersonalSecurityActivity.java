/*
 * Shows the account security page; as a PersonalCallBackActivity it reports back to its opener
 * when left through viewBack.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

/**
 * 账号安全（native://user/?act=accountSafe，extra callBackId）
 */
public class PersonalSecurityActivity extends PersonalCallBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("账号安全");
    }
}
