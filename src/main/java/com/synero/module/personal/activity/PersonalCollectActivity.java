/*
 * Shows the favourites page, calling the base onCreate before setting the title so the base setup
 * is done first.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 我的收藏（native://user/?act=collect）
 */
public class PersonalCollectActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("我的收藏");
    }
}
