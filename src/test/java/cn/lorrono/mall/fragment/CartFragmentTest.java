package cn.lorrono.mall.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.AccountTestSupport;
import cn.lorrono.mall.activity.CartActivityTest;
import cn.lorrono.mall.activity.SubmitOrderActivity;
import cn.lorrono.mall.model.Order;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CartFragmentTest {

    @Test
    public void mainCartPageChecksAShopAndChecksOutItsGoods() {
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
        CartActivityTest.fillCart();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CartFragment.newInstance()).commitNow();
        RecyclerView list = activity.findViewById(R.id.list_cart);

        CartActivityTest.row(list, "Turpan baziri").findViewById(R.id.check_box_cart_header).performClick();
        assertEquals("¥93.00", CartActivityTest.plain(activity.findViewById(R.id.selected_item_total_price)));
        activity.findViewById(R.id.btn_pay).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, ((Order) started.getSerializableExtra("Order")).getOrderCount());
        controller.pause().stop().destroy();
    }
}
