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

@RunWith(RobolectricTestRunner.class)
public class BayramZoneActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsZoneGoodsUnderTheUsersBayramMoneyAndOpensOne() {
        TestServer.start();
        AccountTestSupport.signIn(app);
        ActivityController<BayramZoneActivity> controller = Robolectric.buildActivity(BayramZoneActivity.class).setup();
        BayramZoneActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_bayram_zone);
        TestServer.await(() -> ProductDetailActivityTest.withText(list, "¥120.0") != null
                && ProductDetailActivityTest.withText(list, "Bayram chay qachisi") != null);
        assertEquals(3, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        controller.pause();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BayramZoneProductDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(8, started.getIntExtra("productId", -1));
    }
}
