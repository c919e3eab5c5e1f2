package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lorrono.mall.R;
import cn.lorrono.mall.listener.OrderClickListener;
import cn.lorrono.mall.servies.JavaScriptInterface;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void opensTheCallersPageWithTitleAndBridge() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        View order = new View(caller);
        order.setTag("5");
        new OrderClickListener(caller).onClick(order);
        Intent intent = shadowOf(caller).getNextStartedActivity();

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview_activity);
        assertEquals("http://m.mall.example/ucenter/UserOrderDetail.html?param=id:5", shadowOf(web).getLastLoadedUrl());

        Intent titled = new Intent(caller, WebViewActivity.class).putExtra("Url", "https://mall.example/site/help/id/98")
                .putExtra("title_webview", "User agreement");
        activity = Robolectric.buildActivity(WebViewActivity.class, titled).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString().endsWith("User agreement"));
        // The pages close their screen through the bridge.
        web = activity.findViewById(R.id.webview_activity);
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidJsInterface")).finish();
        assertTrue(activity.isFinishing());
    }
}
