/*
 * Shows the order detail page, calling the base onCreate before setting the title; this class does
 * not read the order_id extra.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 订单详情（native://user/?act=yylDetail，extra order_id）
 */
public class PersonalCreditMallYYLOrderDetailActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("订单详情");
    }
}
