/*
 * Builds PayFailedActivity from the intent the WeChat payment path actually produces, then checks
 * that its back button finishes the page.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PayFailedActivityTest {

    @Test
    public void backButtonClosesTheFailurePage() {
        // Server and sign-in are needed because payWithWechat walks the whole flow from the
        // launcher to the failure intent.
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
        PayFailedActivity activity = Robolectric.buildActivity(PayFailedActivity.class, OrderPayActivityTest.payWithWechat()).setup().get();
        activity.findViewById(R.id.btn_pay_failed_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
