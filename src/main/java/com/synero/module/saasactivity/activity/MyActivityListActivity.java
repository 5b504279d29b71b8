/*
 * Page for the user's own activities; this class only sets its title bar text.
 */
package com.synero.module.saasactivity.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 我的活动（个人中心“我的活动”打开）：只有标题栏
 */
public class MyActivityListActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("我的活动");
    }
}
