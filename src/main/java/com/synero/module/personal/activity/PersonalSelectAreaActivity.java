/*
 * Shows the area selection page; as a PersonalCallBackActivity it reports back to its opener when
 * left through viewBack.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

/**
 * 选择区域（native://user/?act=selectarea，extras select_group_name、select_group_id、from、callBackId）
 */
public class PersonalSelectAreaActivity extends PersonalCallBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("选择区域");
    }
}
