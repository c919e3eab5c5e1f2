/*
 * Drives the return-goods flow against the test server with a signed-in account. The return screen
 * is started from a successful order's detail page, and one of its two listed goods is tapped to
 * open the return form. Submitting without a reason is refused with a toast. Once a reason and a
 * post method are picked, the request goes through and the fragment container switches to the
 * return order list.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.fragment.ReturnOrderListFragment;
import cn.lorrono.mall.fragment.ReturnProductFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ReturnProductActivityTest {

    @Before
    public void setUp() {
        // Every test here begins with the test server running and an account signed in.
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void chosenGoodsGoBackWithReasonAndPostMethod() {
        ReturnProductActivity activity = Robolectric.buildActivity(ReturnProductActivity.class,
                OrderDetailActivityTest.startedFromSuccessfulOrder(R.id.btn_return_product, ReturnProductActivity.class)).setup().get();
        RecyclerView goods = (RecyclerView) activity.findViewById(R.id.list_comment);
        TestServer.await(() -> goods.getChildCount() == 2);
        // Tapping the second goods row opens the return form in the fragment container.
        goods.getChildAt(1).performClick();
        TestServer.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ReturnProductFragment);
        ReturnProductFragment form = (ReturnProductFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        form.getView().findViewById(R.id.btn_submit).performClick();
        // Submitting before any reason is chosen only shows the expected warning toast.
        assertEquals("قايتۇرۇش سەۋەبىڭىزنى تاللاڭ!", ShadowToast.getTextOfLatestToast());
        form.getView().findViewById(R.id.reason_type_quality).performClick();
        form.getView().findViewById(R.id.post_type_bayram_express).performClick();
        // Option rows are clicked as a whole, and the checked state lives on the RadioButton
        // tagged "radioButton" inside the row.
        assertTrue(((RadioButton) form.getView().findViewById(R.id.reason_type_quality).findViewWithTag("radioButton")).isChecked());
        form.getView().findViewById(R.id.btn_submit).performClick();
        TestServer.await(() -> "return requested".equals(ShadowToast.getTextOfLatestToast()));
        // A successful request shows the server's toast and replaces the form with the return
        // order list.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ReturnOrderListFragment);
    }
}
