package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.fragment.UserCenterFragmentTest;
import cn.lorrono.mall.servies.JavaScriptInterface;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsTheGivenPageWithItsTitleAndTheBridge() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
        // As the user centre's get-money row opens its page.
        Intent intent = UserCenterFragmentTest.tapInUserCenter(R.id.item_user_center_bayram_get_money, WebViewActivity.class);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview_activity);
        assertEquals("http://recommend.mall.example/", shadowOf(web).getLastLoadedUrl());
        // Another site goes to the browser, not into the page with the script bridge.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // A link that no app opens leaves the screen as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/scan"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertTrue(((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString()
                .endsWith(activity.getString(R.string.str_user_center_getmoney)));
        // The pages close their screen through the bridge.
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidJsInterface")).finish();
        assertTrue(activity.isFinishing());
    }
}
