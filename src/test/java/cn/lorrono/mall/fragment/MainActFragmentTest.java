/*
 * Covers the events tab of MainActivity, where MainActFragment hosts a WebView for the portal.
 * openEvents starts the test server, builds MainActivity and taps navigation child 1. The tests
 * check that the portal URL loads, that outside links go to the browser while links no app can
 * open are absorbed, and that the AndroidJsInterface bridge opens a product or a shop. They also
 * check that a failed load recovers through the retry button, the home button or a reselect of the
 * tab. Each test destroys its MainActivity at the end.
 */
package cn.lorrono.mall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.activity.MainActivity;
import cn.lorrono.mall.activity.ProductDetailActivity;
import cn.lorrono.mall.activity.ShopActivity;
import cn.lorrono.mall.servies.JavaScriptInterface;
import cn.lorrono.mall.widget.NavigationBar;

@RunWith(RobolectricTestRunner.class)
public class MainActFragmentTest {

    @Test
    public void portalLoadsAndItsBridgeOpensProductAndShop() {
        ActivityController<MainActivity> main = openEvents();
        MainActivity activity = main.get();
        WebView web = MainActFragment.getInstance().getView().findViewById(R.id.webview_act_activity);
        // Only the prefix is fixed; the query after it is not checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://portal.shop.example/index.php?"));
        // Another site goes to the browser, not into the page with the script bridge.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page"));
        // Returning true hands the link out as an ACTION_VIEW intent, and the URL check after it
        // shows the WebView did not load the link itself.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://portal.shop.example/index.php?"));
        // A link that no app opens leaves the page as it is.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/scan"));
        shadowOf(activity.getApplication()).checkActivities(false);

        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidJsInterface");
        // openProduct puts the id in the int extra productId, while openShop puts it in the long
        // extra ShopId, which is why 2L is compared.
        bridge.openProduct(3);
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(3, product.getIntExtra("productId", 0));
        bridge.openShop(2);
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(2L, shop.getLongExtra("ShopId", 0));
        main.pause().stop().destroy();
    }

    @Test
    public void retryAfterAFailedLoadLoadsThePortalAgain() {
        ActivityController<MainActivity> main = openEvents();
        View events = MainActFragment.getInstance().getView();
        WebView web = events.findViewById(R.id.webview_act_activity);
        // The client's error callback is called directly as a host lookup failure on the current
        // URL, which must show the error page.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, events.findViewById(R.id.error_state_Page).getVisibility());

        shadowOf(web).performSuccessfulPageLoadClientCallbacks(); // the next load succeeds
        events.findViewById(R.id.btn_retry).performClick();
        shadowOf(web).performNoPageLoadClientCallbacks(); // so the image script that a finished page loads ends there
        // The loading page and the error page both being gone means the retry finished without a
        // new error.
        TestServer.await(() -> events.findViewById(R.id.loading_state_Page).getVisibility() == View.GONE);
        assertEquals(View.GONE, events.findViewById(R.id.error_state_Page).getVisibility());
        main.pause().stop().destroy();
    }

    @Test
    public void theHomeButtonOrTheTabReloadsAFailedPage() {
        ActivityController<MainActivity> main = openEvents();
        View events = MainActFragment.getInstance().getView();
        WebView web = events.findViewById(R.id.webview_act_activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        NavigationBar bar = main.get().findViewById(R.id.main_navigationbar_NavigationBar);
        // The home button reacts to a touch sequence, so a down event and an up event are
        // dispatched rather than a click.
        Runnable home = () -> {
            View button = events.findViewById(R.id.btn_home);
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        };
        // Tapping another tab and then tab 1 again reselects the events page.
        Runnable tab = () -> {
            bar.getChildAt(0).performClick();
            bar.getChildAt(1).performClick();
        };
        // Each way is tried after a fresh failure on the last loaded URL; the finished callback is
        // then called by hand, and after that neither the loading page nor the error page may be
        // shown.
        for (Runnable reload : new Runnable[]{home, tab}) {
            String url = shadowOf(web).getLastLoadedUrl();
            client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", url);
            reload.run();
            client.onPageFinished(web, url); // the new load succeeds
            assertEquals(View.GONE, events.findViewById(R.id.loading_state_Page).getVisibility());
            assertEquals(View.GONE, events.findViewById(R.id.error_state_Page).getVisibility());
        }
        main.pause().stop().destroy();
    }

    /** MainActivity with its events tab tapped. */
    private static ActivityController<MainActivity> openEvents() {
        TestServer.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationBar) main.get().findViewById(R.id.main_navigationbar_NavigationBar)).getChildAt(1).performClick();
        return main;
    }
}
