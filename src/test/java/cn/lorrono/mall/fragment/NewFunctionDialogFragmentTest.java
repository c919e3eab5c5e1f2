/*
 * Tests drive the user centre's "more" dialog inside MainActivity under Robolectric, with the test
 * server running. Each test signs in, opens the user centre through the UserCenterFragmentTest
 * helpers and taps the more item. It then polls with TestServer.await, because the dialog and its
 * grid fill in asynchronously. The first test follows a tapped tool to the screen it starts; the
 * second makes the load fail, then restarts the server and taps retry. The main field is shared
 * with tearDown, which needs it assigned.
 */
package cn.lorrono.mall.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.activity.AccountTestSupport;
import cn.lorrono.mall.activity.MainActivity;
import cn.lorrono.mall.activity.ProductDetailActivity;
import stubs.mall.MallServer;

@RunWith(RobolectricTestRunner.class)
public class NewFunctionDialogFragmentTest {

    private ActivityController<MainActivity> main;

    /** Frees the user centre's shared fragments for the next test. */
    @After
    public void tearDown() {
        // The activity is walked down its lifecycle in order; if a test failed before assigning
        // main, this throws NullPointerException.
        main.pause().stop().destroy();
    }

    @Test
    public void toolsLoadFromTheServerAndATapOpensItsScreen() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
        main = UserCenterFragmentTest.openUserCenter();
        UserCenterFragmentTest.shown(main).getView().findViewById(R.id.item_user_center_more).performClick();
        // dialog() is looked up again on every poll, because the fragment is added under its tag
        // only after the click has been handled.
        TestServer.await(() -> dialog() != null && dialog().getView() != null);
        GridView grid = dialog().getView().findViewById(R.id.gird_user_new);
        // The grid's adapter is created before its rows arrive, so the test waits for its count to
        // reach the two rows it expects from the server.
        TestServer.await(() -> grid.getAdapter().getCount() == 2);
        // The first tool of the server is an "app" banner for goods 7.
        grid.performItemClick(null, 0, 0);
        // The Robolectric shadow hands back the oldest started intent and removes it from its
        // queue, so only the activity started by this tap is seen.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing productId extra fail the check instead of matching.
        assertEquals(7, next.getIntExtra("productId", 0));
    }

    @Test
    public void aFailedLoadOffersARetryThatLoadsTheTools() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
        main = UserCenterFragmentTest.openUserCenter();
        // The server is stopped only after the user centre has loaded, so only the dialog's own
        // request fails.
        MallServer.stop();
        UserCenterFragmentTest.shown(main).getView().findViewById(R.id.item_user_center_more).performClick();
        TestServer.await(() -> dialog() != null && dialog().getView() != null
                && dialog().getView().findViewById(R.id.error_state_Page).getVisibility() == View.VISIBLE);
        View page = dialog().getView();
        // When the error page shows, the loading page must already be hidden.
        assertEquals(View.GONE, page.findViewById(R.id.loading_state_Page).getVisibility());

        // The server must be running again before the retry tap, or the retry would fail in the
        // same way.
        TestServer.start();
        page.findViewById(R.id.btn_retry).performClick();
        GridView grid = page.findViewById(R.id.gird_user_new);
        TestServer.await(() -> grid.getAdapter().getCount() == 2);
        assertEquals(View.GONE, page.findViewById(R.id.error_state_Page).getVisibility());
    }

    private NewFunctionDialogFragment dialog() {
        // The tag must match the one used when the dialog is shown; otherwise this returns null
        // and the await conditions never become true.
        return (NewFunctionDialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("AllCategoryDialog");
    }
}
