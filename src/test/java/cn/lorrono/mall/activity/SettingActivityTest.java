/*
 * Tests the settings screen and the pages it leads to, mostly reached through the user centre as a
 * user would reach them. PushSwitch shadows the push library's agent and records the last enable
 * or disable in a static flag. This lets a test see what a MainActivity start does after the
 * notification switch is turned off. checkPage runs one script for both the help and about pages:
 * the loading and error views, links to the page's own site, and closing on other links. The
 * message centre and advice screens are checked against the test server.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.fragment.UserCenterFragmentTest;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.CheckSwitchButton;

import com.umeng.message.PushAgent;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingActivityTest.PushSwitch.class, instrumentedPackages = "com.umeng.message")
public class SettingActivityTest {

    /**
     * Set only by the notification test; tearDown skips it while it is null.
     */
    private ActivityController<MainActivity> main;

    /** Records whether the app last turned push on or off. */
    @Implements(PushAgent.class)
    public static class PushSwitch {
        /**
         * Static and never reset between tests, so each assertion on it must come right after a
         * start that set it.
         */
        static boolean on;

        @Implementation
        protected void enable() {
            on = true;
        }

        @Implementation
        protected void disable() {
            on = false;
        }
    }

    /** Frees the user centre's shared fragments for the next test. */
    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void theNotificationSwitchTurnsPushOffAtTheNextStart() {
        SettingActivity settings = openSettings();
        // Push is on by the time settings opens, and the switch shows as checked.
        assertTrue(PushSwitch.on);
        CheckSwitchButton notifications = settings.findViewById(R.id.activity_setting_Notifications_swich);
        assertTrue(notifications.isChecked());
        notifications.performClick();
        // Turning the switch off is stored in the user settings at once, but push is only turned
        // off by the next MainActivity start.
        assertFalse(UserInfoUtil.getNotificationEnbled(settings));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(PushSwitch.on);
    }

    /** Opens the settings from the signed-out user centre's gear, as the user does. */
    private static SettingActivity openSettings() {
        TestServer.start();
        return Robolectric.buildActivity(SettingActivity.class,
                UserCenterFragmentTest.tapInUserCenter(R.id.imge_main_settings, SettingActivity.class)).setup().get();
    }

    /** Taps one row of the settings and builds the screen it starts. */
    private static <T extends Activity> T openFromSettings(int row, Class<T> type) {
        SettingActivity settings = openSettings();
        settings.findViewById(row).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void helpAndAboutFollowTheirOwnLinksAndCloseOnOthers() {
        checkPage(R.id.activity_setting_btn_help, HelpActivity.class, "https://shop.example/site/help_cate",
                "https://shop.example/site/help/id/7");
        checkPage(R.id.activity_setting_btn_about, AboutActivity.class, "https://shop.example/site/help/id/56",
                "https://shop.example/site/about/2");
    }

    private static void checkPage(int row, Class<? extends Activity> type, String url, String ownLink) {
        Activity page = openFromSettings(row, type);
        WebView web = page.findViewById(R.id.webview_webview_activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        View loading = page.findViewById(R.id.loading_state_Page);
        View error = page.findViewById(R.id.error_state_Page);
        // The page loads its start url and shows the loading view until a page finishes.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, loading.getVisibility());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; an error followed by the page finishing leaves
        // the error view shown.
        client.onReceivedError(web, -2, "offline", url);
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, error.getVisibility());

        // A link on the page's own site is left to the WebView (false) and hides the error view
        // again.
        assertFalse(client.shouldOverrideUrlLoading(web, ownLink));
        assertEquals(View.GONE, error.getVisibility());
        client.onPageFinished(web, ownLink);
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(page.isFinishing());
        // Any other link is taken over (true) and finishes the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void messageCenterLetsItsBackLinksCloseIt() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
        MessageCenterActivity page = Robolectric.buildActivity(MessageCenterActivity.class,
                UserCenterFragmentTest.tapInUserCenter(R.id.btn_message, MessageCenterActivity.class)).setup().get();
        WebView web = page.findViewById(R.id.user_center_webview);
        String url = "https://shop.example/ucenter/message_center";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("JSInterface"));
        // Another site goes to the browser, not into the page with the script bridge.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page"));
        // The other site is handed to an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        // A link that no app opens leaves the screen as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/scan"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        shadowOf(web).getWebViewClient().onPageFinished(web, url + "/2");
        // Finishing a page other than the message centre's own url injects nothing.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // Finishing the own url loads a script url that calls JSInterface.finish() on the bridge
        // registered above.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("JSInterface.finish()"));
    }

    @Test
    public void adviceIsSentAndAnEmptyOneGetsTheServersAnswer() {
        AdviceActivity advice = openFromSettings(R.id.activity_setting_btn_taklip, AdviceActivity.class);
        advice.findViewById(R.id.fragment_user_btn_push).performClick();
        // An empty feedback is still sent, and the toast shows the server's answer.
        TestServer.await(() -> "the feedback is empty".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) advice.findViewById(R.id.fragment_user__txt_mcontent)).setText("More sizes, please");
        ((TextView) advice.findViewById(R.id.fragment_user__txt_poster)).setText("13800000001");
        advice.findViewById(R.id.fragment_user_btn_push).performClick();
        // With content and a phone number filled in, the screen closes once the send completes.
        TestServer.await(advice::isFinishing);
    }
}
