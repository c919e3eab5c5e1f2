/*
 * Tests the cart screen against products saved straight into the local database, as the same
 * records the product screen writes. Before each test the user signs in. Each test then opens the
 * cart through the user centre row after fillCart has stored three products across two shops.
 * tearDown closes the controller afterwards. The empty-cart test builds its own controller for
 * tearDown to close. The row lookup scans only the list's attached children, and the tall h1600dp
 * screen gives the list room to lay out every row at once.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.db.model.CartProduct;
import cn.lorrono.mall.db.model.CartSpecs;
import cn.lorrono.mall.fragment.UserCenterFragmentTest;
import cn.lorrono.mall.model.Order;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CartActivityTest {

    /**
     * Every test sets this, through open or directly. tearDown uses it without a null check, so a
     * new test that skipped it would fail there.
     */
    private ActivityController<CartActivity> controller;

    @Before
    public void signIn() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
    }

    /** Puts goods of the stand-in server into the cart as the product screen does: two of one shop, one of another. */
    public static void fillCart() {
        // Row totals: G0004 2 × 35.5 = 71, G0006 1 × 22 = 22, G0001-3 1 × 120 = 120. The two
        // Turpan goods make 93 and all three make 213.
        put("G0004", 4, "Turpan baziri", 2, 35.5f, 2);
        put("G0006", 6, "Turpan baziri", 2, 22f, 1);
        put("G0001-3", 103, "Tengritagh dukini", 1, 120f, 1);
    }

    /**
     * Saves one cart row, using the product number also as its display name. Its image path sits
     * under the mall.server system property, and the store id is stored as text. It then saves one
     * spec for the product.
     */
    public static void put(String number, int productId, String shop, int storeId, float price, int count) {
        CartProduct product = new CartProduct();
        product.setProductNum(number);
        product.setProductId(productId);
        product.setName(number);
        product.setProductImg(System.getProperty("mall.server") + "/img/goods");
        product.setShopName(shop);
        product.setStoreId(String.valueOf(storeId));
        product.setPrice(price);
        product.setProductCount(count);
        product.save();
        spec(productId);
    }

    /** Keeps a chosen spec of the product as the product screen does when it adds it to the cart. */
    public static void spec(int productId) {
        // A spec is tied to its product only by productId. The delete test expects removing a
        // product to remove its spec too.
        CartSpecs spec = new CartSpecs();
        spec.setProductId(productId);
        spec.setName("Rengi");
        spec.setValue("Kök");
        spec.save();
    }

    /** From the launcher, signed in: the user centre's cart row opens the cart that fillCart fills. */
    public static ActivityController<CartActivity> openCart() {
        // The rows are saved before the screen is built, so the cart finds them on its first load.
        fillCart();
        return Robolectric.buildActivity(CartActivity.class,
                UserCenterFragmentTest.tapInUserCenter(R.id.item_user_center_cart, CartActivity.class)).setup();
    }

    private CartActivity open() {
        controller = openCart();
        return controller.get();
    }

    /** The shown row whose shop name or product name is text. */
    public static View row(RecyclerView list, String text) {
        // Draining the main looper lets pending adapter updates and layout run before the children
        // are scanned.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child.findViewById(R.id.product_name_cart_item);
            TextView shop = child.findViewById(R.id.shop_name_cart_header);
            // Product rows carry a product name view and shop headers carry a shop name view.
            // Whichever one the child has is compared, and a miss on every child throws an
            // AssertionError.
            if (text.equals(plain(name != null ? name : shop))) {
                return child;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The text of a view without the right-to-left mark UyTextView puts before it. */
    public static String plain(View view) {
        // Only U+200F is removed; any other characters stay in the text.
        return ((TextView) view).getText().toString().replace("\u200F", "");
    }

    private static String text(View root, int id) {
        return plain(root.findViewById(id));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void savedProductsAreListedUnderTheirShops() {
        RecyclerView list = open().findViewById(R.id.list_cart);
        shadowOf(Looper.getMainLooper()).idle();
        // Five items are the two shop headers plus the three products.
        assertEquals(5, list.getAdapter().getItemCount());
        // The two Turpan goods follow their header in either order, so their positions are
        // compared as sets.
        int shop = list.getChildAdapterPosition(row(list, "Turpan baziri"));
        assertEquals(Set.of(shop + 1, shop + 2), Set.of(list.getChildAdapterPosition(row(list, "G0004")),
                list.getChildAdapterPosition(row(list, "G0006"))));
        // The row price is count times unit price: 2 × 35.5 = ¥71.00.
        assertEquals("¥71.00", text(row(list, "G0004"), R.id.product_price_cart_item));
    }

    @Test
    public void countButtonsChangeTheStoredCountButNotBelowOne() {
        CartActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.list_cart);
        // G0006 starts at count 1, so minus must leave it at 1. Plus then raises it to 2, giving 2
        // × 22 = ¥44.00.
        row(list, "G0006").findViewById(R.id.btn_minus_product_counter_large).performClick();
        assertEquals(1, CartProduct.find(CartProduct.class, "product_num = ?", "G0006").get(0).getProductCount());
        row(list, "G0006").findViewById(R.id.btn_plus_product_counter_large).performClick();
        assertEquals(2, CartProduct.find(CartProduct.class, "product_num = ?", "G0006").get(0).getProductCount());
        assertEquals("2", text(row(list, "G0006"), R.id.product_count_product_counter_large));
        assertEquals("¥44.00", text(row(list, "G0006"), R.id.product_price_cart_item));
    }

    @Test
    public void checkingAShopChecksItsGoodsAndTotalsTheSelection() {
        CartActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.list_cart);
        // Ticking the Turpan header ticks both of its goods, giving 71 + 22 = 93. Select-all stays
        // off while the other shop's good is unticked.
        row(list, "Turpan baziri").findViewById(R.id.check_box_cart_header).performClick();
        assertTrue(((CheckBox) row(list, "G0006").findViewById(R.id.check_box_cart_item)).isChecked());
        assertEquals("¥93.00", text(activity.getWindow().getDecorView(), R.id.selected_item_total_price));
        CheckBox selectAll = activity.findViewById(R.id.check_box_select_all_pay);
        assertFalse(selectAll.isChecked());

        // Ticking the last unticked good completes its shop header and the whole cart, which turns
        // select-all on: 93 + 120 = 213.
        row(list, "G0001-3").findViewById(R.id.check_box_cart_item).performClick();
        assertTrue(selectAll.isChecked());
        assertTrue(((CheckBox) row(list, "Tengritagh dukini").findViewById(R.id.check_box_cart_header)).isChecked());
        assertEquals("¥213.00", text(activity.getWindow().getDecorView(), R.id.selected_item_total_price));

        // Unticking G0004 clears its shop header and select-all, giving 213 − 71 = 142.
        row(list, "G0004").findViewById(R.id.check_box_cart_item).performClick();
        assertFalse(((CheckBox) row(list, "Turpan baziri").findViewById(R.id.check_box_cart_header)).isChecked());
        assertFalse(selectAll.isChecked());
        assertEquals("¥142.00", text(activity.getWindow().getDecorView(), R.id.selected_item_total_price));
    }

    @Test
    public void editModeDeletesTheSelectedGoodsAfterConfirming() {
        CartActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.list_cart);
        activity.findViewById(R.id.edit_toggle).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_edit_cart_activity).getVisibility());
        // Selects the whole Turpan shop in edit mode, then asks to delete it.
        row(list, "Turpan baziri").findViewById(R.id.check_box_cart_header).performClick();
        activity.findViewById(R.id.item_delete_edit_layout).performClick();
        // Idling lets the confirmation dialog show before its positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only G0001-3 and its spec remain, and the list shrinks to one header plus one product.
        assertEquals(1, CartProduct.count(CartProduct.class, null, null));
        assertEquals(1, CartSpecs.count(CartSpecs.class, null, null));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void checkoutSendsTheSelectedGoodsToSubmitOrderAndBackTheCartIsUnticked() {
        CartActivity activity = open();
        CheckBox selectAll = activity.findViewById(R.id.check_box_select_all_pay);
        // Select-all picks every good, so the order holds three products totalling 71 + 22 + 120 =
        // 213.
        selectAll.performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), started.getComponent().getClassName());
        Order order = (Order) started.getSerializableExtra("Order");
        assertEquals(1, order.getUserId());
        assertEquals(Order.Source.CART, order.getSource());
        assertEquals(3, order.getOrderProducts().size());
        assertEquals(213f, order.getOrderTotalPrice(), 0);

        // Returning through pause and resume clears the selection, so the total reads ¥0.00 and
        // select-all is unticked.
        controller.pause().resume();
        assertEquals("¥0.00", text(activity.getWindow().getDecorView(), R.id.selected_item_total_price));
        assertFalse(selectAll.isChecked());
    }

    @Test
    public void goodsAddedWhileTheCartWasEmptyShowOnReturn() {
        // No fillCart here, so the cart opens on its empty page.
        controller = Robolectric.buildActivity(CartActivity.class,
                UserCenterFragmentTest.tapInUserCenter(R.id.item_user_center_cart, CartActivity.class)).setup();
        View empty = controller.get().findViewById(R.id.empty_state_page);
        assertEquals(View.VISIBLE, empty.getVisibility());
        controller.pause();
        // The rows are saved while the screen is paused, and resume must reload them: two headers
        // and three goods.
        fillCart();
        controller.resume();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(5, ((RecyclerView) controller.get().findViewById(R.id.list_cart)).getAdapter().getItemCount());
    }

    @Test
    public void checkoutWithNothingSelectedOnlyWarns() {
        CartActivity activity = open();
        // With nothing selected, paying starts no screen and shows exactly one toast.
        activity.findViewById(R.id.btn_pay).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
