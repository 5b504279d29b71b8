/*
 * Shows the points detail page, calling the base onCreate before setting the title so the base
 * setup is done first.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 积分详情（native://user/?act=myCredit）
 */
public class PersonalMyScoreActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("积分详情");
    }
}
