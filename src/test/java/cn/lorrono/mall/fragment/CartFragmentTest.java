/*
 * Runs the cart tab inside MainActivity with goods from CartActivityTest.fillCart. Ticking one
 * shop header and then the one remaining item ticks select-all, and pay starts SubmitOrderActivity
 * with an Order of count 4. A pause followed by a resume must then clear the selection and the
 * total.
 */
package cn.lorrono.mall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.activity.AccountTestSupport;
import cn.lorrono.mall.activity.CartActivityTest;
import cn.lorrono.mall.activity.MainActivity;
import cn.lorrono.mall.activity.SubmitOrderActivity;
import cn.lorrono.mall.model.Order;
import cn.lorrono.mall.widget.NavigationBar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CartFragmentTest {

    @Test
    public void mainCartPageChecksOutItsTickedGoodsAndBackTheyAreUnticked() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
        CartActivityTest.fillCart();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((NavigationBar) activity.findViewById(R.id.main_navigationbar_NavigationBar)).getChildAt(2).performClick();
        View cart = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CartFragment).findFirst().get().getView();
        RecyclerView list = cart.findViewById(R.id.list_cart);
        TextView total = cart.findViewById(R.id.selected_item_total_price);
        CheckBox selectAll = cart.findViewById(R.id.check_box_select_all_pay);

        // Ticking one shop's header selects that shop's goods, for a total of ¥93.00.
        CartActivityTest.row(list, "Turpan baziri").findViewById(R.id.check_box_cart_header).performClick();
        assertEquals("¥93.00", CartActivityTest.plain(total));
        // Ticking the one item still unticked leaves every row ticked, so select-all turns on.
        CartActivityTest.row(list, "G0001-3").findViewById(R.id.check_box_cart_item).performClick();
        assertTrue(selectAll.isChecked());
        cart.findViewById(R.id.btn_pay).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), started.getComponent().getClassName());
        // The Order extra carries the count of ticked goods, here 4.
        assertEquals(4, ((Order) started.getSerializableExtra("Order")).getOrderCount());

        // A pause followed by a resume, as when coming back from the order screen, must untick
        // everything and set the total back to zero.
        controller.pause().resume();
        assertEquals("¥0.00", CartActivityTest.plain(total));
        assertFalse(selectAll.isChecked());
        controller.pause().stop().destroy();
    }
}
