/*
 * Drives the bayram zone's help button from start to finish. It signs in, opens the zone screen
 * through the user centre, taps help, and then checks the started help screen's WebView and how
 * its WebViewClient routes links. The help activity is built from the exact intent the zone
 * started, so it gets every extra the zone put there. Links are probed by calling
 * shouldOverrideUrlLoading directly: false means the WebView loads the address itself, and true
 * means the client took the link.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.fragment.UserCenterFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class BayramZoneHelpTest {

    @Test
    public void loadsTheHelpPageAndClosesOnTheSiteLink() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
        Intent open = UserCenterFragmentTest.tapInUserCenter(R.id.item_user_center_bayram_zone, BayramZoneActivity.class);
        ActivityController<BayramZoneActivity> zone = Robolectric.buildActivity(BayramZoneActivity.class, open).setup();
        zone.get().findViewById(R.id.btn_help_bayram_zone).performClick();
        zone.pause();
        Intent help = shadowOf(zone.get()).getNextStartedActivity();
        assertEquals(BayramZoneHelp.class.getName(), help.getComponent().getClassName());
        BayramZoneHelp activity = Robolectric.buildActivity(BayramZoneHelp.class, help).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview_webview_activity);
        // getLastLoadedUrl reports the last address handed to loadUrl, which here is help entry 95
        // on the shop site.
        assertEquals("https://shop.example/site/help/id/95", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Another help entry on the same site returns false, so it loads in place and the screen
        // stays open.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://shop.example/site/help/id/96"));
        assertFalse(activity.isFinishing());
        // Another site goes to the browser, not into the page with the script bridge.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/page"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // A link that no app opens leaves the screen as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric's startActivity fails when nothing resolves the
        // intent. A true result here therefore shows the client absorbs that failure and still
        // claims the link. Checking is switched off right after so later starts are not affected.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://dl/scan"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // The site's root, which is not a help entry, is claimed and finishes the help screen.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://shop.example/site"));
        assertTrue(activity.isFinishing());
    }
}
