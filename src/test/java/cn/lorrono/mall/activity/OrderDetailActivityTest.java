/*
 * Tests the order detail screen, reached the way a user gets there: MainActivity's user centre,
 * its orders row, then the order's row in the list of all orders. The open helper returns the
 * detail screen once its list has loaded and is reused by OrderPayActivityTest. The tests check
 * the texts shown and which action buttons each order state makes visible. They also check the
 * intents started by the comment and pay buttons, and that an unpaid order, once cancelled through
 * the REST api, can be deleted from its detail.
 */
package cn.lorrono.mall.activity;

import static cn.lorrono.mall.activity.OrderActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.fragment.AllOrderFragment;
import cn.lorrono.mall.fragment.UserCenterFragmentTest;
import cn.lorrono.mall.model.BayramzoneOrderRoot;
import cn.lorrono.mall.model.OrderDetailData;
import cn.lorrono.mall.rest.RestClient;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OrderDetailActivityTest {

    /**
     * Shared by setUp for sign-in and by the direct REST call in the delete test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
        AccountTestSupport.signIn(app);
    }

    /** From the launcher: the user centre's orders row, then the order's row in the list of all orders. */
    static OrderDetailActivity open(String orderNum) {
        ActivityController<MainActivity> main = UserCenterFragmentTest.openUserCenter();
        UserCenterFragmentTest.shown(main).getView().findViewById(R.id.item_user_center_order).performClick();
        Intent ordersIntent = shadowOf(main.get()).getNextStartedActivity();
        // The main screen is torn down once its intent is taken; only that intent carries on to
        // the orders screen.
        main.pause().stop().destroy();
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, ordersIntent).setup().get();
        RecyclerView rows = OrderActivityTest.list(OrderActivityTest.tab(orders, AllOrderFragment.class));
        // The list fills asynchronously, so the loop below only runs once a row with the number is
        // laid out.
        TestServer.await(() -> withText(rows, orderNum) != null);
        // Clicks every row whose subtree holds the number; with distinct order numbers that is a
        // single row.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (withText(rows.getChildAt(i), orderNum) != null) {
                rows.getChildAt(i).performClick();
            }
        }
        // The detail screen is built from the intent the row click queued on the orders screen.
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_order_detail);
        // The detail list counts as loaded when four rows are laid out.
        TestServer.await(() -> list.getChildCount() == 4);
        return activity;
    }

    /** Opens the successful order of two goods and returns the intent that the given action button starts. */
    static Intent startedFromSuccessfulOrder(int button, Class<?> started) {
        // The helper always opens the successful two-goods order; the caller picks the button and
        // the class it must start, and checks the returned intent's extras itself.
        OrderDetailActivity activity = open("M20160604004");
        activity.findViewById(button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(started.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void showsGoodsAddressPricesStateAndTheActionsOfItsState() {
        OrderDetailActivity activity = open("M20160604004");
        View list = activity.findViewById(R.id.list_order_detail);
        // Each text must appear somewhere in the list, and assertNotNull names any missing one;
        // the three sums shown satisfy 119 + 12 = 131.
        for (String text : new String[]{"M20160604004", "Muweppeqiyetlik boldi", "Turpan kishmishi", "Qumul örüki", "¥35.50", "x2",
                "Alim", "13800000001", "Alim Tursun", "¥119", "¥12", "¥131"}) {
            assertNotNull(text, withText(list, text));
        }
        // A successful order offers comment and return, and hides pay and delete.
        assertEquals(View.VISIBLE, activity.btnWriteComment.getVisibility());
        assertEquals(View.VISIBLE, activity.btnReturnProduct.getVisibility());
        assertEquals(View.GONE, activity.btnPay.getVisibility());
        assertEquals(View.GONE, activity.btnDeleteOrder.getVisibility());

        activity.btnWriteComment.performClick();
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteCommentActivity.class.getName(), comment.getComponent().getClassName());
        // The comment screen receives the whole OrderDetailData as a serializable extra under
        // "OrderGoodsList", not just an id.
        assertEquals("M20160604004", ((OrderDetailData) comment.getSerializableExtra("OrderGoodsList")).getOrderNum());
    }

    @Test
    public void unpaidOrderGoesToPaymentAndCancelledOrderIsDeleted() {
        OrderDetailActivity unpaid = open("M20160503003");
        assertEquals(View.VISIBLE, unpaid.btnPay.getVisibility());
        assertEquals(View.GONE, unpaid.btnDeleteOrder.getVisibility());
        unpaid.btnPay.performClick();
        // The pay intent carries order id 3, the same id the list row sends.
        assertEquals(3, shadowOf(unpaid).getNextStartedActivity().getIntExtra("OrderId", -1));

        // the server cancels an unpaid order on its first delete; a cancelled order can then be deleted
        final boolean[] cancelled = new boolean[1];
        // Calls deleteOrder through RestClient directly, outside any screen, so the order is
        // cancelled on the server before its detail is opened again.
        new RestClient(app).getOrderApi().deleteOrder(1, "M20160503003", 3, new Callback<BayramzoneOrderRoot>() {
            public void success(BayramzoneOrderRoot root, Response response) {
                // A one-element array lets the anonymous callback write a result that the await
                // lambda reads.
                cancelled[0] = root.getResult();
            }

            public void failure(RetrofitError error) {
                // Rethrows instead of leaving cancelled false.
                throw error;
            }
        });
        TestServer.await(() -> cancelled[0]);
        // Reopened from the launcher, so the detail screen loads the order's new cancelled state.
        OrderDetailActivity cancelledOrder = open("M20160503003");
        assertEquals(View.VISIBLE, cancelledOrder.btnDeleteOrder.getVisibility());
        cancelledOrder.btnDeleteOrder.performClick();
        // Deletion is confirmed by its toast, after which the screen returns to OrderActivity.
        TestServer.await(() -> "order deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(OrderActivity.class.getName(), shadowOf(cancelledOrder).getNextStartedActivity().getComponent().getClassName());
    }
}
