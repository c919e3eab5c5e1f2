/*
 * Tests the payment screen for the seeded unpaid order, opened from that order's detail through
 * its pay button. Paying with the wallet needs the password and leads to PaySuccessActivity.
 * Paying with WeChat finishes the pay screen, and the intent it starts is fed into
 * WXPayEntryActivity, whose next intent goes to PayFailedActivity. payWithWechat is shared with
 * PayFailedActivityTest.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.wxapi.WXPayEntryActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OrderPayActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
        AccountTestSupport.signIn(app);
    }

    /** From the launcher: the pay button of the seeded unpaid order 3 of user 1 (3 x 22 and freight 10) in its detail. */
    private static OrderPayActivity open() {
        OrderDetailActivity detail = OrderDetailActivityTest.open("M20160503003");
        detail.btnPay.performClick();
        OrderPayActivity activity = Robolectric.buildActivity(OrderPayActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        TextView title = activity.findViewById(R.id.order_pay_title);
        // Waits for the loaded title; ¥76 is 3 × 22 for the goods plus 10 freight, 66 + 10.
        TestServer.await(() -> CartActivityTest.plain(title).equals("Order M20160503003, to pay ¥76"));
        return activity;
    }

    /** Taps the pay button at the foot of the screen. */
    private static void pay(OrderPayActivity activity) {
        // No id is used for the pay button: it is taken as the last child of the title's parent,
        // so reordering that layout breaks this helper.
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.order_pay_title).getParent();
        screen.getChildAt(screen.getChildCount() - 1).performClick();
    }

    /** Pays the order with WeChat, which the stand-in answers unpaid, and returns what WXPayEntryActivity starts then. */
    static Intent payWithWechat() {
        OrderPayActivity activity = open();
        ((RadioGroup) activity.findViewById(R.id.order_pay_type)).getChildAt(1).performClick();
        // Index 1 of the pay-type radio group was clicked just above; the unchanged choice is the
        // wallet path that walletPaysWithThePasswordAndShowsPaySuccess uses.
        pay(activity);
        // The pay screen finishes once it hands off, and the WeChat intent is read only after
        // that.
        TestServer.await(activity::isFinishing);
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
        TestServer.await(entry::isFinishing);
        return shadowOf(entry).getNextStartedActivity();
    }

    @Test
    public void walletPaysWithThePasswordAndShowsPaySuccess() {
        OrderPayActivity activity = open();
        // The first tap has no password yet, so the screen must stay open.
        pay(activity);
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.order_pay_password)).setText("123456");
        // Second tap, now with the password in the field.
        pay(activity);
        TestServer.await(activity::isFinishing);
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wechatAnswersUnpaidSoWXPayEntryShowsPayFailed() {
        assertEquals(PayFailedActivity.class.getName(), payWithWechat().getComponent().getClassName());
    }
}
