/*
 * Shows the privileges page, calling the base onCreate before setting the title so the base setup
 * is done first.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 我的权益（native://user/?act=privilege）
 */
public class PersonalCardActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("我的权益");
    }
}
