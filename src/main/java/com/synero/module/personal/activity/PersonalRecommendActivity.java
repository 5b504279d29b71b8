/*
 * Shows the friend referral page, calling the base onCreate before setting the title so the base
 * setup is done first.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 推荐好友（native://user/?act=recommendfriend）
 */
public class PersonalRecommendActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("推荐好友");
    }
}
