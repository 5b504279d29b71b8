/*
 * Scan page whose own code only sets the title bar text; this class has no layout or scanning
 * logic.
 */
package com.synero.module.qrcode.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 扫一扫页（首页扫码按钮打开）：只有标题栏，扫码要用相机
 */
public class QrcodeActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("扫一扫");
    }
}
