/*
 * Shows the message centre page, calling the base onCreate before setting the title so the base
 * setup is done first.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 消息列表（native://user/?act=message）
 */
public class PersonalMessageActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("消息中心");
    }
}
