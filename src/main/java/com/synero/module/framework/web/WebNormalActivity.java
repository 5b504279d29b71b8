package com.synero.module.framework.web;

import android.os.Bundle;

import com.synero.module.framework.R;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.tencent.smtt.sdk.WebView;

/**
 * Full-screen web page with the title bar. Opens the page given in the "url" extra; the title bar
 * shows the page's title once it is known. Back goes back in the page's history first.
 */
public class WebNormalActivity extends BaseWiseActivity {

    private X5WebView webView;
    private CommonTitle commonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_normal_activity);
        commonTitle = setTitleView("");
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new X5WebViewClient(this));
        webView.setWebChromeClient(new X5WebChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                commonTitle.setTitleText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
