/*
 * Tests the order submission screen reached from the cart. open checks out one shop's goods from a
 * signed-in cart, listed waits for the six-row order list, and chooseAddress checks the default
 * address, the two delivery types and the goods price before asking for the freight. The tests go
 * on from there to the freight total, a rejected Bayram money amount, and a different address with
 * its delivery types. They also cover picking a take-self place and submitting the order through
 * to the payment screen. The controller field is shared with tearDown, which closes the screen
 * each test opened.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.db.model.CartProduct;
import cn.lorrono.mall.db.model.CartSpecs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SubmitOrderActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open; every test calls open, since tearDown destroys the controller without a null
     * check.
     */
    private ActivityController<SubmitOrderActivity> controller;

    @Before
    public void setUp() {
        TestServer.start();
        AccountTestSupport.signIn(app);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** From the launcher: the cart checks out the two goods of one shop, two of its three goods. */
    private SubmitOrderActivity open() {
        ActivityController<CartActivity> cart = CartActivityTest.openCart();
        // Ticking the Turpan baziri shop's header selects that shop's goods for checkout.
        CartActivityTest.row(cart.get().findViewById(R.id.list_cart), "Turpan baziri").findViewById(R.id.check_box_cart_header).performClick();
        cart.get().findViewById(R.id.btn_pay).performClick();
        Intent checkout = shadowOf(cart.get()).getNextStartedActivity();
        // The cart is destroyed before the order screen is built; its shadow has already recorded
        // the checkout intent.
        cart.pause().stop().destroy();
        controller = Robolectric.buildActivity(SubmitOrderActivity.class, checkout).setup();
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return CartActivityTest.plain(activity.findViewById(id));
    }

    /** The order's list once the default address and the delivery types are shown. */
    private static RecyclerView listed(SubmitOrderActivity activity) {
        RecyclerView list = activity.findViewById(R.id.listview_order);
        TestServer.await(() -> list.getAdapter().getItemCount() == 6);
        // Idling the main looper runs posted work, so the list's children are laid out before rows
        // are read by index.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Waits for the default address and the delivery types, then goes on with the freight. */
    private void chooseAddress(SubmitOrderActivity activity) {
        RecyclerView list = listed(activity);
        assertEquals("Alim", text(activity, R.id.tv_def_address_user_name));
        assertEquals("Express", ((TextView) list.getChildAt(2).findViewById(R.id.tv_name_delivery)).getText().toString());
        assertEquals("Özi élip kétish", ((TextView) list.getChildAt(3).findViewById(R.id.tv_name_delivery)).getText().toString());
        // ¥93.00 is the goods' price before any freight.
        assertEquals("¥93.00", text(activity, R.id.price_to_pay));
        activity.findViewById(R.id.btn_pay).performClick();
        // Paying first fetches the freight, and the wait ends once its view exists.
        TestServer.await(() -> activity.findViewById(R.id.freight) != null);
    }

    @Test
    public void defaultAddressDeliveryTypesAndFreightLeadToThePayment() {
        SubmitOrderActivity activity = open();
        chooseAddress(activity);
        assertEquals("¥12.0", text(activity, R.id.freight));
        // The total adds the freight to the goods: 93.00 + 12.0 = 105.0, for three items in all.
        assertEquals("¥105.0", text(activity, R.id.money_to_pay));
        assertEquals("x3", text(activity, R.id.total_order_count));
    }

    @Test
    public void aBayramMoneyAmountThatIsNoNumberIsNotTaken() {
        SubmitOrderActivity activity = open();
        chooseAddress(activity);
        ((CompoundButton) activity.findViewById(R.id.check_box_use_bayram_money)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SetBayramMoneyDialog");
        ((TextView) dialog.getView().findViewById(R.id.user_prefer_bayram_money_EditText)).setText(".");
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isAdded());
    }

    @Test
    public void anAddressChosenInAddressActivityGetsItsOwnDeliveryTypes() {
        SubmitOrderActivity activity = open();
        RecyclerView list = listed(activity);
        // Row 0 is the address row, and tapping it starts AddressActivity for a result.
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddressActivity.class.getName(), choose.intent.getComponent().getClassName());
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class, choose.intent).setup().get();
        ListView choices = addresses.findViewById(R.id.listView_address);
        TestServer.await(() -> choices.getAdapter() != null && choices.getChildCount() == 2);
        // Position 1 picks the second of the two addresses, which finishes the address list with a
        // result.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        assertTrue(addresses.isFinishing());
        controller.pause();
        // Pausing, delivering the result and resuming mimics returning from AddressActivity.
        shadowOf(activity).receiveResult(choose.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        controller.resume();
        // taking the goods oneself is only offered in the store's city
        TestServer.await(() -> list.getAdapter().getItemCount() == 5);
        // The list drops from six rows to five, and the address row shows the chosen address.
        assertEquals("Shinjang Qeshqer Qeshqer shehiri Ostang boyi 3", text(activity, R.id.default_address_content));
    }

    @Test
    public void theTakeSelfPlacePickedIsShownOnItsRow() {
        SubmitOrderActivity activity = open();
        RecyclerView list = listed(activity);
        // Tapping the take-self delivery name starts the place picker for a result.
        list.getChildAt(3).findViewById(R.id.tv_name_delivery).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<SelectTakeselfAddressActivity> picker =
                Robolectric.buildActivity(SelectTakeselfAddressActivity.class, asked).setup();
        ListView places = picker.get().findViewById(R.id.mlistView);
        for (int level = 0; level < 3; level++) {
            TestServer.await(() -> places.getAdapter() != null);
            // The picker goes down three levels, taking the first entry each time, and finishes
            // after the third.
            places.performItemClick(null, 0, 0);
        }
        TestServer.await(picker.get()::isFinishing);
        controller.pause();
        shadowOf(activity).receiveResult(asked, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        controller.resume();
        picker.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The row then shows the delivery name with the chosen place on a second line.
        assertEquals("Özi élip kétish\nShinjang Ürümchi Tengritagh rayoni",
                CartActivityTest.plain(list.getChildAt(3).findViewById(R.id.tv_name_delivery)));
    }

    @Test
    public void submittingCreatesTheOrderAndTakesItsGoodsOutOfTheCart() {
        SubmitOrderActivity activity = open();
        chooseAddress(activity);
        activity.findViewById(R.id.pay_type_bayram_wechat).performClick();
        activity.findViewById(R.id.pay_type_bayram_wallet).performClick();
        // Each payment option is a row with a tagged RadioButton, and clicking a row moves the
        // check to it.
        assertTrue(((RadioButton) activity.findViewById(R.id.pay_type_bayram_wallet).findViewWithTag("radioButton")).isChecked());
        activity.findViewById(R.id.pay_type_bayram_alipay).performClick();
        activity.findViewById(R.id.pay_type_bayram_wechat).performClick();
        assertTrue(((RadioButton) activity.findViewById(R.id.pay_type_bayram_wechat).findViewWithTag("radioButton")).isChecked());
        // The last row clicked keeps the check, and the earlier choice is cleared.
        assertFalse(((RadioButton) activity.findViewById(R.id.pay_type_bayram_alipay).findViewWithTag("radioButton")).isChecked());
        activity.findViewById(R.id.btn_submit_order).performClick();
        TestServer.await(activity::isFinishing);

        assertEquals("G0001-3", CartProduct.listAll(CartProduct.class).get(0).getProductNum());
        assertEquals(1, CartProduct.count(CartProduct.class, null, null));
        // Submitting removes the checked-out goods from the cart tables, leaving one product
        // (G0001-3) and one spec.
        assertEquals(1, CartSpecs.count(CartSpecs.class, null, null));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        OrderPayActivity payActivity = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        // The payment screen's title ends with the same ¥105 total.
        TestServer.await(() -> text(payActivity, R.id.order_pay_title).endsWith("¥105"));
    }
}
