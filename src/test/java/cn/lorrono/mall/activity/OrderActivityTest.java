/*
 * Drives the order list screen under Robolectric against TestServer with the account signed in
 * before each test. The test opens OrderActivity from the intent the user centre's orders row
 * starts and checks the tabs and the starting page. It waits for each state's fragment to fill its
 * list, then taps the unpaid order's pay button and its row and checks the intents they start. The
 * static helpers withText, tab and list are reused by the other order tests in this package.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import cn.lorrono.mall.adapter.OrderListAdapter;
import cn.lorrono.mall.fragment.AllOrderFragment;
import cn.lorrono.mall.fragment.DeliveryOrderFragment;
import cn.lorrono.mall.fragment.NonePaidOrderFragment;
import cn.lorrono.mall.fragment.SuccessOrderFragment;
import cn.lorrono.mall.fragment.UserCenterFragmentTest;

/**
 * The tall-screen qualifier gives the lists room to lay out every row as a child, so getChildCount
 * below counts orders rather than only the visible ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OrderActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
    }

    /** The view showing text; UyTextView puts a right-to-left mark before what it is given. */
    static View withText(View view, String text) {
        // Compares with every U+200F removed, so rows drawn by UyTextView match plain strings; the
        // search is depth-first and returns the first match in child order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().replace("\u200F", ""))) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast to ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Null means no view in this subtree matched; callers assert on that null.
        return null;
    }

    static <T extends Fragment> T tab(OrderActivity activity, Class<T> type) {
        // Only fragments the pager has already created are held by the fragment manager, so a tab
        // that was never built is not found here.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Fails the test with the fragment's class name rather than return null.
        throw new AssertionError(type.getSimpleName());
    }

    static RecyclerView list(Fragment tab) {
        // Fails with a NullPointerException if the fragment has no view yet.
        return (RecyclerView) tab.getView().findViewById(R.id.listview_order);
    }

    @Test
    public void tabsListOrdersByStatePageByPageAndRowsStartPayAndDetail() {
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class,
                UserCenterFragmentTest.tapInUserCenter(R.id.item_user_center_order, OrderActivity.class)).setup().get();
        assertEquals(5, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        // The orders row opens the pager on index 4, the last of the five tabs.
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.order_pager_adapter)).getCurrentItem());

        AllOrderFragment all = tab(activity, AllOrderFragment.class);
        // four orders and a footer that turns to END once page 2 comes back empty
        TestServer.await(() -> all.mAdapter.getItemCount() == 5 && all.mAdapter.footerType == OrderListAdapter.FooterType.END);
        NonePaidOrderFragment unpaid = tab(activity, NonePaidOrderFragment.class);
        // Loads are asynchronous, so await polls until each state's list holds its laid-out rows:
        // one unpaid, two successful and one in delivery.
        TestServer.await(() -> list(unpaid).getChildCount() == 1
                && list(tab(activity, SuccessOrderFragment.class)).getChildCount() == 2
                && list(tab(activity, DeliveryOrderFragment.class)).getChildCount() == 1);

        View row = list(unpaid).getChildAt(0);
        assertTrue(withText(row, "M20160503003") != null && withText(row, "Kök chay") != null);
        // The unpaid row is expected to carry order id 3, the order numbered M20160503003.
        row.findViewById(R.id.btn_order_pay).performClick();
        // getNextStartedActivity takes the intent off the queue, so the later call at the row
        // click sees only the detail intent.
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(3, pay.getIntExtra("OrderId", -1));
        // A successful order's row hides its pay button.
        assertEquals(View.GONE, list(tab(activity, SuccessOrderFragment.class)).getChildAt(0)
                .findViewById(R.id.btn_order_pay).getVisibility());

        // A tap on the row outside the button opens the detail of the same order id.
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("OrderId", -1));
    }
}
