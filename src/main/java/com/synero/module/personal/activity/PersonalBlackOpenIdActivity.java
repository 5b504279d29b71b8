/*
 * Shows the blacklist page, calling the base onCreate before setting the title so the base setup
 * is done first.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 问政黑名单设置（native://user/?act=blackopenid）
 */
public class PersonalBlackOpenIdActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("问政黑名单");
    }
}
