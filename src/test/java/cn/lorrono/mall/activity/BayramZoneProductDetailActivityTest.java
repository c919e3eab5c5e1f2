/*
 * Follows a bayram zone product from the zone list, through its detail screen and buy button, and
 * checks the order handed to SubmitOrderActivity. The zone screen is destroyed before the detail
 * screen is built from the intent its row click started, so only one screen is live at a time. The
 * rows, the price and the detail list are filled asynchronously, so each is awaited through
 * TestServer.await rather than read right after setup.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.fragment.UserCenterFragmentTest;
import cn.lorrono.mall.model.Order;
import cn.lorrono.mall.model.OrderProduct;
import cn.lorrono.mall.widget.UyTextView;

@RunWith(RobolectricTestRunner.class)
public class BayramZoneProductDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void buyTakesTheZoneProductAtItsPriceToTheOrderAddressStep() {
        TestServer.start();
        AccountTestSupport.signIn(app);
        Intent open = UserCenterFragmentTest.tapInUserCenter(R.id.item_user_center_bayram_zone, BayramZoneActivity.class);
        ActivityController<BayramZoneActivity> zone = Robolectric.buildActivity(BayramZoneActivity.class, open).setup();
        RecyclerView rows = (RecyclerView) zone.get().findViewById(R.id.list_bayram_zone);
        // Holder 2 exists only once the zone list has loaded and laid out that row. Clicking
        // earlier would hit a null holder.
        TestServer.await(() -> rows.findViewHolderForAdapterPosition(2) != null);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick(); // Bayram chay qachisi
        zone.pause().stop().destroy();
        ActivityController<BayramZoneProductDetailActivity> controller = Robolectric.buildActivity(BayramZoneProductDetailActivity.class,
                shadowOf(zone.get()).getNextStartedActivity()).setup();
        BayramZoneProductDetailActivity activity = controller.get();
        UyTextView price = (UyTextView) activity.findViewById(R.id.price_bayram_zone_product_detail);
        // The price reads ¥60.0 once loaded, which matches the 60.0 later found on the order
        // product.
        TestServer.await(() -> "¥60.0".equals(ProductDetailActivityTest.text(price)));
        // Scrolls the detail list until the named product text shows, so the buy tap happens only
        // after the detail list has filled.
        ProductDetailActivityTest.scrollToEndUntil((RecyclerView) activity.findViewById(R.id.list_product_detail), "Bayram kishmish sowghisi");

        activity.findViewById(R.id.btn_buy_bayram_zone).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), started.getComponent().getClassName());
        // The order travels as a Serializable extra under the key "Order".
        Order order = (Order) started.getSerializableExtra("Order");
        assertEquals(Order.Source.BAYRAM_ZONE, order.getSource());
        // The signed-in account is expected to carry id 1.
        assertEquals(1, order.getUserId());
        OrderProduct product = order.getOrderProducts().get(0);
        controller.pause();
        // Number, price and count are joined into one string so one assertion shows all three:
        // B0001 at 60.0, one piece.
        assertEquals("B0001 60.0 x1", product.getProductNumber() + " " + product.getProductPrice() + " x" + product.getProductCount());
    }
}
