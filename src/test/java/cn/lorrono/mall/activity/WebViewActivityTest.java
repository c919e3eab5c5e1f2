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
import cn.lorrono.mall.servies.JavaScriptInterface;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsTheGivenPageWithItsTitleAndTheBridge() {
        // As RegisterActivity opens its agreement.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("Url", "https://mall.example/site/help/id/98").putExtra("title_webview", "User agreement");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview_activity);
        assertEquals("https://mall.example/site/help/id/98", shadowOf(web).getLastLoadedUrl());
        assertTrue(((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString().endsWith("User agreement"));
        // The pages close their screen through the bridge.
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidJsInterface")).finish();
        assertTrue(activity.isFinishing());
    }
}
