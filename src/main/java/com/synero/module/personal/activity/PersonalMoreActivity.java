/*
 * Shows the settings page; as a PersonalCallBackActivity it reports back to its opener when left
 * through viewBack.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

/**
 * 设置（native://user/?act=setting，extra callBackId）
 */
public class PersonalMoreActivity extends PersonalCallBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("设置");
    }
}
