/*
 * Walks the wallet of a signed-in user from end to end. It opens UserWalletActivity from the user
 * centre's wallet row, checks the balance line and the top-up list, then the bank card tab and the
 * withdraw tab, keeping the tab radio group and the ViewPager in step. It then drives
 * WalletWithDrawActivity through one refused withdrawal and one accepted withdrawal. Last, it
 * opens a fresh wallet to find the new withdrawal record.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.fragment.UserCenterFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class UserWalletActivityTest {

    /** Opens the wallet from the user centre's wallet row. */
    static UserWalletActivity open() {
        // tapInUserCenter returns the intent that the wallet row started, and that intent is built
        // into a running UserWalletActivity.
        Intent open = UserCenterFragmentTest.tapInUserCenter(R.id.item_user_center_wallet, UserWalletActivity.class);
        return Robolectric.buildActivity(UserWalletActivity.class, open).setup().get();
    }

    @Test
    public void showsTopupsBalanceWithdrawalsAndCardsAndWithdrawsNoMoreThanTheBalance() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
        UserWalletActivity wallet = open();
        // endsWith allows other text to come before the balance label.
        assertTrue(((TextView) wallet.findViewById(R.id.tv_wallet_balance)).getText().toString().endsWith("Balance: ¥1000.00"));
        ViewPager pager = wallet.findViewById(R.id.user_wallet_content);
        RadioGroup tabs = wallet.findViewById(R.id.rg_user_wallet);
        RecyclerView topups = wallet.findViewById(R.id.topup_record_card_listView);
        // header, the one top-up, and the end footer once the empty page 2 has come
        TestServer.await(() -> topups.getAdapter().getItemCount() == 3);
        // the top-up of the stand-in server was made at 1451606400 s, shown on a 24-hour clock
        String madeAt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault())
                .format(Instant.ofEpochSecond(1451606400L));
        assertNotNull(OrderActivityTest.withText(topups, madeAt));

        // Radio child 2 must move the pager to page 2, where the bank card list lives.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        ListView cards = wallet.findViewById(R.id.bank_card_listView);
        // The card adapter is null until loading ends, so null is checked before the count of one
        // card.
        TestServer.await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);

        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        View withdraw = wallet.findViewById(R.id.btn_withdraw);
        // The withdraw button is enabled only after its page has loaded; the empty-state view
        // beside it is found through the button's parent and is expected to be visible.
        TestServer.await(withdraw::isEnabled);
        assertEquals(View.VISIBLE, ((View) withdraw.getParent()).findViewById(R.id.empty_state_page).getVisibility());
        withdraw.performClick();
        Intent request = shadowOf(wallet).getNextStartedActivity();
        // The withdraw button uses a plain start, not a start for a result.
        assertEquals(WalletWithDrawActivity.class.getName(), request.getComponent().getClassName());

        WalletWithDrawActivity activity = Robolectric.buildActivity(WalletWithDrawActivity.class, request).setup().get();
        ListView choices = activity.findViewById(R.id.withdraw_card_listView);
        TestServer.await(() -> choices.getAdapter() != null);
        // The first card is ticked; 1000.5 is above the ¥1000.00 balance shown earlier, so the
        // submit is refused with a toast, while 250 fits and finishes the screen.
        choices.setItemChecked(0, true);
        TextView value = activity.findViewById(R.id.txt_withdraw_value);
        value.setText("1000.5");
        activity.findViewById(R.id.btn_withdraw_submit).performClick();
        TestServer.await(() -> "the sum is more than the balance".equals(ShadowToast.getTextOfLatestToast()));
        value.setText("250");
        activity.findViewById(R.id.btn_withdraw_submit).performClick();
        TestServer.await(activity::isFinishing);

        // the wallet screen loads its records once; the user sees the new one on going back in
        UserWalletActivity again = open();
        RecyclerView withdrawals = again.findViewById(R.id.transfer_record_card_listView);
        // Like the top-ups, the count of 3 is the header, the one withdrawal and the end footer.
        TestServer.await(() -> withdrawals.getAdapter().getItemCount() == 3);
        // The card number is expected in its masked form.
        assertNotNull(OrderActivityTest.withText(withdrawals, "6228480********0001"));
    }
}
