/*
 * Checks that a picture tapped in the events page's WebView reaches the picture viewer. The events
 * tab's page gets a script injected when it finishes loading. The bridge's openImage is then
 * called with an image url from the test server, as that script would call it. The ShowPicActivity
 * it starts loads that url into its drawee view.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.fragment.MainActFragment;
import cn.lorrono.mall.servies.JavaScriptInterface;
import cn.lorrono.mall.widget.NavigationBar;

import com.facebook.drawee.view.SimpleDraweeView;

@RunWith(RobolectricTestRunner.class)
public class ShowPicActivityTest {

    @Test
    public void showsThePictureItIsGiven() {
        // start returns the test server's base url, used here to build an image address.
        String image = TestServer.start() + "/img/goods-1";
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationBar) main.get().findViewById(R.id.main_navigationbar_NavigationBar)).getChildAt(1).performClick();
        WebView web = MainActFragment.getInstance().getView().findViewById(R.id.webview_act_activity);
        // A finished events page gets a script by which a tapped picture hands its address to the bridge.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("AndroidJsInterface.openImage(this.src)"));
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidJsInterface")).openImage(image);
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();
        ShowPicActivity activity = Robolectric.buildActivity(ShowPicActivity.class, open).setup().get();
        SimpleDraweeView picture = (SimpleDraweeView) activity.findViewById(R.id.img_show_pic);
        // The controller's description includes the image url, which shows the viewer was given
        // that address.
        assertTrue(picture.getController().toString().contains(image));
    }
}
