/*
 * Shows the shipping address page, calling the base onCreate before setting the title so the base
 * setup is done first.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 收货地址列表（native://user/?act=address）
 */
public class PersonalAddressActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("收货地址");
    }
}
