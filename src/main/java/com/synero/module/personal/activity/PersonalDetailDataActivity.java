/*
 * Shows the personal data page; as a PersonalCallBackActivity it reports back to its opener when
 * left through viewBack.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

/**
 * 个人资料（native://user/?act=personalData，extra callBackId）
 */
public class PersonalDetailDataActivity extends PersonalCallBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("个人资料");
    }
}
