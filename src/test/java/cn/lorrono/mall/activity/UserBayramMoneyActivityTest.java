/*
 * Opens the Bayram money screen from a signed-in user centre and waits for the balance. It then
 * waits for one record on each of the consume and make tabs, with the consume list's footer set to
 * END. RowCountCheck objects are attached to both lists before loading and verified afterwards.
 * The tab buttons move the ViewPager, and the third page shows the about text.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lorrono.mall.R;
import cn.lorrono.mall.RowCountCheck;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.adapter.BayramMoneyConsumeAdapter;
import cn.lorrono.mall.adapter.BayramMoneyMakeAdapter;
import cn.lorrono.mall.fragment.UserCenterFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class UserBayramMoneyActivityTest {

    @Test
    public void showsTheBalanceAndPagedRecordsOnTabs() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
        Intent open = UserCenterFragmentTest.tapInUserCenter(R.id.item_user_center_bayram_money, UserBayramMoneyActivity.class);
        UserBayramMoneyActivity activity = Robolectric.buildActivity(UserBayramMoneyActivity.class, open).setup().get();
        ViewPager pager = activity.findViewById(R.id.activity_bayram_money_content);
        // Pager children 0 and 1 are the consume and make pages, each holding its own list under
        // the same id.
        RecyclerView consumed = pager.getChildAt(0).findViewById(R.id.recyclerView_bayram_money);
        RecyclerView made = pager.getChildAt(1).findViewById(R.id.recyclerView_bayram_money);
        RowCountCheck consumedRows = RowCountCheck.on(consumed);
        RowCountCheck madeRows = RowCountCheck.on(made);
        TextView balance = activity.findViewById(R.id.user_bayram_money);
        TestServer.await(() -> "\u200f¥120".equals(balance.getText().toString()));

        BayramMoneyConsumeAdapter consumeAdapter = (BayramMoneyConsumeAdapter) consumed.getAdapter();
        BayramMoneyMakeAdapter makeAdapter = (BayramMoneyMakeAdapter) made.getAdapter();
        // The consume list's footer reaches END after its single record.
        TestServer.await(() -> consumeAdapter.getItemCount() == 1 && consumeAdapter.footerType == BayramMoneyConsumeAdapter.FooterType.END);
        TestServer.await(() -> makeAdapter.getItemCount() == 1);
        consumedRows.verify();
        madeRows.verify();

        activity.findViewById(R.id.bayram_money_rb_about).performClick();
        // The about button selects page 2, and the make button selects page 1.
        assertEquals(2, pager.getCurrentItem());
        activity.findViewById(R.id.bayram_money_rb_make).performClick();
        assertEquals(1, pager.getCurrentItem());
        View about = pager.getChildAt(2);
        // The about page is a plain TextView showing the same mark before the string resource.
        assertEquals("\u200f" + activity.getString(R.string.wallet_bayram_about_text), ((TextView) about).getText().toString());
    }
}
