/*
 * Shows a push message's title and text from intent extras, then passes the dispatch extra to
 * Dispatcher, so a route it carries opens right after this page is created.
 */
package com.synero.module.upush.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.upush.R;

/**
 * 推送详情（点击推送通知打开）：显示推送的标题和正文，并打开推送带的跳转地址（extra "dispatch"）。
 * extra "UMessage" 是推送原文。
 */
public class UMPushDetailActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.upush_detail_activity);
        setTitleView("消息详情");
        ((TextView) findViewById(R.id.upush_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.upush_content)).setText(getIntent().getStringExtra("content"));
        Dispatcher.dispatch(getIntent().getStringExtra("dispatch"), this);
    }
}
