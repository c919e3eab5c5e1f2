package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lorrono.mall.R;

@RunWith(RobolectricTestRunner.class)
public class BayramZoneHelpTest {

    @Test
    public void loadsTheHelpPageAndClosesOnTheSiteLink() {
        BayramZoneHelp activity = Robolectric.setupActivity(BayramZoneHelp.class);
        WebView webView = (WebView) activity.findViewById(R.id.webview_webview_activity);
        assertEquals("https://shop.example/site/help/id/95", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://shop.example/site/help/id/96"));
        assertFalse(activity.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://shop.example/site"));
        assertTrue(activity.isFinishing());
    }
}
