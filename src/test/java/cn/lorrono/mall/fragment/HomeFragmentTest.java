/*
 * Tests the home tab of MainActivity against the test server; start builds a fresh MainActivity
 * before each test and close destroys it after. One test checks the view types of the home list
 * and that a product row opens ProductDetailActivity. Another checks that a product's share icon
 * opens ShareDialog, whose WeChat item shows the share_failed toast. The last signs in from a
 * product's like button and then checks that the category page still goes back to home. productRow
 * and child find views and fragments by position or type.
 */
package cn.lorrono.mall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.activity.LoginActivity;
import cn.lorrono.mall.activity.MainActivity;
import cn.lorrono.mall.activity.ProductDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        TestServer.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void homeLoadsFromTheServerAndAProductOpensItsDetail() {
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.list_home_fragment);
        // Both adapter items and laid-out children are needed before the view types are read and a
        // row is fetched.
        TestServer.await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        // Row 0 the banner, then the server's 3 categories, the recommended row and the products.
        assertEquals(2, list.getAdapter().getItemViewType(0));
        // Positions 1 to 3 hold the three categories, so 3 is the last of them, 4 is the
        // recommended row and 5 is the first product; the types are 2, 4, 8 and 16.
        assertEquals(4, list.getAdapter().getItemViewType(3));
        assertEquals(8, list.getAdapter().getItemViewType(4));
        assertEquals(16, list.getAdapter().getItemViewType(5));
        productRow(list, 5).findViewById(R.id.item_product_title).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getIntExtra("productId", 0) > 0);
    }

    @Test
    public void aProductsShareIconOpensTheShareMenu() {
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.list_home_fragment);
        TestServer.await(() -> list.getAdapter().getItemCount() > 5);
        // The share icon reacts to a touch-down event, so a raw ACTION_DOWN is dispatched rather
        // than a click.
        productRow(list, 5).findViewById(R.id.item_product_share)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The dialog fragment is added later, and its view exists only once it is shown, so the
        // test waits for both.
        TestServer.await(() -> shareDialog(activity) != null && shareDialog(activity).getView() != null);
        shareDialog(activity).getView().findViewById(R.id.share_item_wechat).performClick();
        assertEquals(activity.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterSigningInFromAProductsHeartTheCategoryPageStillGoesBackHome() {
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.list_home_fragment);
        TestServer.await(() -> list.getAdapter().getItemCount() > 5);
        // Liking a product while signed out starts LoginActivity; MainActivity is then paused, as
        // it would be behind the login screen.
        productRow(list, 5).findViewById(R.id.item_product_like)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        controller.pause();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        View form = login.get().getSupportFragmentManager().findFragmentById(R.id.fragment_login_activity).getView();
        ((TextView) form.findViewById(R.id.user_name_login_fragment)).setText("13800000001");
        ((TextView) form.findViewById(R.id.user_pass_login_fragment)).setText("123456");
        form.findViewById(R.id.btn_login_login_fragment).performClick();
        // The login screen finishes once the server accepts the details; it is destroyed before
        // MainActivity is resumed.
        TestServer.await(login.get()::isFinishing);
        login.pause().stop().destroy();
        controller.resume();

        // Home and category are child pages of HomeParentFragment; opening one hides the other in
        // place.
        Fragment home = child(HomeFragment.class);
        home.getView().findViewById(R.id.btn_categoray).performClick();
        TestServer.await(() -> child(CategoryFragment.class) != null && home.isHidden());
        child(CategoryFragment.class).getView().findViewById(R.id.btn_back).performClick();
        TestServer.await(() -> true);
        assertFalse(home.isHidden());
        assertTrue(child(CategoryFragment.class).isHidden());
    }

    /** The home list's row at the position (5 is the first product), scrolled into view. */
    public static View productRow(RecyclerView list, int position) {
        // The scroll is retried inside the wait until a holder is bound at the position, since it
        // may not be bound right after one scroll.
        TestServer.await(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static DialogFragment shareDialog(MainActivity activity) {
        // Null until a fragment has been added under the ShareDialog tag.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ShareDialog");
    }

    /** The home tab's child page of the given type, if added. */
    private static Fragment child(Class<? extends Fragment> type) {
        // Returns the first child page of the type, or null; it reads the HomeParentFragment given
        // by getInstance.
        for (Fragment f : HomeParentFragment.getInstance().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }
}
