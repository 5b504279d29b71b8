/*
 * Starts WebNormalActivity through Robolectric with a "url" extra and checks that its X5WebView
 * reports that same URL once setup has run create, start and resume.
 */
package com.synero.module.framework.web;

import android.content.Intent;

import com.synero.module.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WebNormalActivityTest {

    @Test
    public void opensTheGivenUrlInItsWebView() {
        String url = "http://127.0.0.1:8765/static/html/privacy.html?palau_share=0";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebNormalActivity.class).putExtra("url", url);

        WebNormalActivity activity = Robolectric.buildActivity(WebNormalActivity.class, intent).setup().get();

        X5WebView webView = activity.findViewById(R.id.web_view);
        assertEquals(url, webView.getUrl());
    }
}
