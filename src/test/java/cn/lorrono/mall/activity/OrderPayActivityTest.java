package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.wxapi.WXPayEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
        AccountTestSupport.signIn(app);
    }

    /** Opens the seeded unpaid order 3 of user 1 (3 x 22 and freight 10). */
    private OrderPayActivity open() {
        OrderPayActivity activity = Robolectric.buildActivity(OrderPayActivity.class,
                new Intent(app, OrderPayActivity.class).putExtra("OrderId", 3)).setup().get();
        TextView title = activity.findViewById(R.id.order_pay_title);
        TestServer.await(() -> CartActivityTest.plain(title).equals("Order M20160503003, to pay ¥76"));
        return activity;
    }

    @Test
    public void walletPaysWithThePasswordAndShowsPaySuccess() {
        OrderPayActivity activity = open();
        activity.onPayClick(null);
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.order_pay_password)).setText("123456");
        activity.onPayClick(null);
        TestServer.await(activity::isFinishing);
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wechatAnswersUnpaidSoWXPayEntryShowsPayFailed() {
        OrderPayActivity activity = open();
        ((RadioGroup) activity.findViewById(R.id.order_pay_type)).getChildAt(1).performClick();
        activity.onPayClick(null);
        TestServer.await(activity::isFinishing);
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
        TestServer.await(entry::isFinishing);
        assertEquals(PayFailedActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }
}
