/*
 * Opens the Bayram zone list from the user centre with user 1 signed in and waits until the goods
 * have loaded and the footer shows the end. It then checks that the row count kept in step with
 * every adapter notification, and taps a product to check the detail screen it starts.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.lorrono.mall.R;
import cn.lorrono.mall.RowCountCheck;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.adapter.BayramZoneListAdapter;
import cn.lorrono.mall.fragment.UserCenterFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class BayramZoneActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsZoneGoodsUnderTheUsersBayramMoneyAndOpensOne() {
        TestServer.start();
        AccountTestSupport.signIn(app);
        Intent open = UserCenterFragmentTest.tapInUserCenter(R.id.item_user_center_bayram_zone, BayramZoneActivity.class);
        // The activity is only created here, so RowCountCheck can register on the adapter before
        // the later lifecycle steps run and sees every notification sent from them.
        ActivityController<BayramZoneActivity> controller = Robolectric.buildActivity(BayramZoneActivity.class, open).create();
        BayramZoneActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_bayram_zone);
        RowCountCheck rows = RowCountCheck.on(list);
        controller.start().postCreate(null).resume().visible();
        // the empty page asked for once the goods are shown ends the list and takes the loading page away
        View loading = activity.findViewById(R.id.loading_state_Page);
        // All three must hold at once: the END footer, the loading page gone, and the price text
        // shown in row 0.
        TestServer.await(() -> ((BayramZoneListAdapter) list.getAdapter()).footerType == BayramZoneListAdapter.FooterType.END
                && loading.getVisibility() == View.GONE && row(list, 0, "¥120.0"));
        // Three rows, with the two named goods at positions 1 and 2.
        assertEquals(3, list.getAdapter().getItemCount());
        rows.verify();
        assertTrue(row(list, 1, "Bayram kishmish sowghisi") && row(list, 2, "Bayram chay qachisi"));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        controller.pause();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BayramZoneProductDetailActivity.class.getName(), started.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the check instead of matching.
        assertEquals(8, started.getIntExtra("productId", -1));
    }

    private static boolean row(RecyclerView list, int position, String text) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the row is not laid out yet; it counts as not shown, so the wait
        // keeps trying.
        return holder != null && ProductDetailActivityTest.withText(holder.itemView, text) != null;
    }
}
