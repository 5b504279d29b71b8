package com.synero.module.framework.web;

import android.os.Bundle;
import android.view.View;

import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.CommonTitle;

/**
 * A web page as a fragment (a tab or a pager page). newInstance(url) shows the page alone; the
 * long form can add the title bar with the given title, its back button, and a share button that
 * shares the page through the share route.
 */
public class WebFragment extends BaseFragment {

    /**
     * newInstance writes these argument keys and onCreate reads them back, so both sides must use
     * the same string.
     */
    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";
    private static final String ARG_SHOW_TITLE = "showTitle";
    private static final String ARG_SHOW_BACK = "showBack";
    private static final String ARG_SHOW_SHARE = "showShare";

    private X5WebView webView;

    public static WebFragment newInstance(String url) {
        // The short form passes an empty title and sets all three flags to false, so onCreate
        // skips the title bar and only loads the url.
        return newInstance(url, "", false, false, false);
    }

    public static WebFragment newInstance(String url, String title, boolean showTitle, boolean showBack, boolean showShare) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_SHOW_TITLE, showTitle);
        args.putBoolean(ARG_SHOW_BACK, showBack);
        args.putBoolean(ARG_SHOW_SHARE, showShare);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_fragment);
        // Precondition: the fragment was built by newInstance, because args is used without a null
        // check.
        final Bundle args = getArguments();
        if (args.getBoolean(ARG_SHOW_TITLE)) {
            CommonTitle commonTitle = setTitleView(args.getString(ARG_TITLE));
            // The back icon is GONE rather than INVISIBLE, so it takes no space when showBack is
            // false.
            commonTitle.getLeftImage().setVisibility(args.getBoolean(ARG_SHOW_BACK) ? View.VISIBLE : View.GONE);
            if (args.getBoolean(ARG_SHOW_SHARE)) {
                commonTitle.setRight2Bg(R.drawable.web_icon_share);
                // This listener is installed only when share is on, so the onLeftClicked →
                // viewBack wiring below exists only in that case.
                commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
                    @Override
                    public void onLeftClicked(CommonTitle commonTitle, View v) {
                        viewBack();
                    }

                    @Override
                    public void onRightClicked(CommonTitle commonTitle, View v) {
                    }

                    @Override
                    public void onRight2Clicked(CommonTitle commonTitle, View v) {
                        // The share payload uses the title and url from the arguments and empty ct
                        // and img values. Util.appendParams adds the values to the native share
                        // route, which Dispatcher then handles with the host activity.
                        MyParams params = new MyParams();
                        params.put("platform", "all");
                        params.put("title", args.getString(ARG_TITLE));
                        params.put("ct", "");
                        params.put("url", args.getString(ARG_URL));
                        params.put("img", "");
                        Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(params), getActivity());
                    }
                });
            }
        }
        // The web view must be looked up after setContentView, and both clients are bound to the
        // host activity.
        webView = getContentView().findViewById(R.id.web_view);
        webView.setWebViewClient(new X5WebViewClient(getActivity()));
        webView.setWebChromeClient(new X5WebChromeClient(getActivity()));
        webView.loadUrl(args.getString(ARG_URL));
    }

    /**
     * Back goes back in the page's history first.
     */
    @Override
    public boolean onBackPressed() {
        // When the page has history, back goes one page back and returns true so the host does not
        // also handle the key.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before the base class tears the fragment down.
        webView.destroy();
        super.onDestroy();
    }
}
