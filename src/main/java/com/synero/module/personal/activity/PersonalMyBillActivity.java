/*
 * Shows the bill page, calling the base onCreate before setting the title so the base setup is
 * done first.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 我的账单（native://user/?act=myBill）
 */
public class PersonalMyBillActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("我的账单");
    }
}
