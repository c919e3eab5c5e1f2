package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.fragment.UserCenterFragmentTest;
import cn.lorrono.mall.model.AddressList;
import stubs.mall.MallServer;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    @Before
    public void signIn() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
    }

    /** From the launcher: the user centre's address row, its list of the two seeded addresses shown. */
    private static AddressActivity open() {
        // The intent comes from tapping the address row in the user centre, so this screen opens
        // the way the app opens it.
        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class,
                UserCenterFragmentTest.tapInUserCenter(R.id.item_user_center_bayram_address, AddressActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.listView_address);
        // The adapter is checked first because it may not be set yet; two child rows mean both
        // seeded addresses have arrived and been laid out.
        TestServer.await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        return activity;
    }

    @Test
    public void listsSetsDefaultDeletesAndEditsAnAddress() {
        AddressActivity activity = open();
        ListView list = activity.findViewById(R.id.listView_address);
        View first = list.getChildAt(0);
        // The first seeded address is already the default when the list arrives.
        assertTrue(((Checkable) first.findViewById(R.id.address_item_rb_default)).isChecked());
        ProductDetailActivityTest.apart(first.findViewById(R.id.address_item_tv_name), first.findViewById(R.id.address_item_tv_mobile));

        // getView with no convertView builds a fresh row bound to position 1, so its buttons act
        // on the second address whether or not it is on screen.
        list.getAdapter().getView(1, null, list).findViewById(R.id.address_item_rb_default).performClick();
        // The toast confirms the server's answer before item 1's default flag is read.
        TestServer.await(() -> "default address set".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter() != null);
        assertEquals(1, ((AddressList) list.getAdapter().getItem(1)).getIsDefault());

        list.getAdapter().getView(0, null, list).findViewById(R.id.address_item_btn_delete).performClick();
        // Deleting position 0 leaves one address, which the edit click below then opens.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        list.getAdapter().getView(0, null, list).findViewById(R.id.address_item_btn_edit).performClick();
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), edit.getComponent().getClassName());
        // The remaining address has id 2, and its region travels as the comma-joined ids "1,3,6".
        assertEquals(2, edit.getIntExtra("id", 0));
        assertEquals("1,3,6", edit.getStringExtra("addressValue"));
    }

    @Test
    public void addsAnAddressOfARegionChosenLevelByLevelOnlyWhenCompleteAndUpdatesOne() {
        AddressActivity addresses = open();
        ListView list = addresses.findViewById(R.id.listView_address);
        addresses.findViewById(R.id.btn_add_address).performClick();
        Intent adding = shadowOf(addresses).getNextStartedActivity();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, adding).setup().get();
        ((TextView) add.findViewById(R.id.txt_name)).setText("Gülnar");
        ((TextView) add.findViewById(R.id.txt_phone)).setText("13800000002");
        // Sending before a region is picked only shows the toast and leaves the form open.
        add.findViewById(R.id.btn_added_address).performClick();
        assertEquals("ئۇچۇرلارنى تولۇق يېزىڭ!", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.btn_select_address).performClick();
        Intent select = shadowOf(add).getNextStartedActivity();
        SelectAddressActivity region = Robolectric.buildActivity(SelectAddressActivity.class, select).setup().get();
        ListView regions = region.findViewById(R.id.mlistView);
        // Each level is clicked only after it has loaded, with 1, 2 and 2 entries in turn; the
        // third pick closes the picker.
        choose(regions, 1, 0);
        choose(regions, 2, 0);
        choose(regions, 2, 1);
        assertTrue(region.isFinishing());
        assertEquals(5, shadowOf(region).getResultCode());
        // The result holds one region id per level, joined by commas in level order.
        assertEquals("1,2,5", shadowOf(region).getResultIntent().getStringExtra("addressId"));
        assertEquals("\u200fShinjang \u200fÜrümchi \u200fSaybagh rayoni", shadowOf(region).getResultIntent().getStringExtra("address"));
        shadowOf(add).receiveResult(select, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        ((TextView) add.findViewById(R.id.txt_detail)).setText("Yéngi yol 5");
        // An add that fails leaves the form open with what was typed, to send again.
        MallServer.stop();
        View send = add.findViewById(R.id.btn_added_address);
        send.performClick();
        // The button is enabled again once the failed request has come back, and the form must
        // still be open.
        TestServer.await(send::isEnabled);
        assertFalse(add.isFinishing());
        // A new server on a new port replaces the stopped one, and mall.server is updated to point
        // at it; its data starts again from the seeded state.
        TestServer.start();
        send.performClick();
        TestServer.await(add::isFinishing);
        // Result code 7 marks a saved address; passing it to the list makes the list reload, now
        // with three entries.
        assertEquals(7, shadowOf(add).getResultCode());
        shadowOf(addresses).receiveResult(adding, 7, shadowOf(add).getResultIntent());
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // The new address is last, at position 2.
        list.getAdapter().getView(2, null, list).findViewById(R.id.address_item_btn_edit).performClick();
        TestServer.await(() -> shadowOf(addresses).peekNextStartedActivity() != null);
        Intent edit = shadowOf(addresses).getNextStartedActivity();
        AddAddressActivity update = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        TextView detail = update.findViewById(R.id.txt_detail);
        // The edit form fills its fields from the server, so the detail text is awaited before it
        // is changed.
        TestServer.await(() -> "Yéngi yol 5".equals(detail.getText().toString()));
        detail.setText("Kona yol 7");
        update.findViewById(R.id.btn_added_address).performClick();
        TestServer.await(update::isFinishing);
        assertEquals(7, shadowOf(update).getResultCode());
        shadowOf(addresses).receiveResult(edit, 7, shadowOf(update).getResultIntent());
        // After the update result, the reloaded list must show the new detail for the address at
        // position 2.
        TestServer.await(() -> list.getAdapter() != null && "Kona yol 7".equals(((AddressList) list.getAdapter().getItem(2)).getDetail()));
    }

    /** Waits for a level of count regions and picks the one at position. */
    private static void choose(ListView list, int count, int position) {
        // Waits until count entries are present, then clicks position through the list's item
        // click listener.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        list.performItemClick(null, position, 0);
    }
}
