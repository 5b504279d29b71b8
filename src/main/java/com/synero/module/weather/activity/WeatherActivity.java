/*
 * A page that sets the 天气 title in onCreate after the base class has set itself up, and sets no
 * content view here.
 */
package com.synero.module.weather.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 天气页（首页天气入口打开）：只有标题栏
 */
public class WeatherActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("天气");
    }
}
