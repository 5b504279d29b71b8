/*
 * Shows the wallet page, calling the base onCreate before setting the title so the base setup is
 * done first.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 我的钱包（native://user/?act=recharge）
 */
public class PersonalMyBalanceActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("我的钱包");
    }
}
