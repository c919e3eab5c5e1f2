package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import cn.lorrono.mall.model.AddressList;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    @Before
    public void signIn() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsSetsDefaultDeletesEditsAndChoosesAnAddress() {
        AddressActivity activity = Robolectric.setupActivity(AddressActivity.class);
        ListView list = activity.findViewById(R.id.listView_address);
        TestServer.await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertTrue(((Checkable) first.findViewById(R.id.address_item_rb_default)).isChecked());
        ProductDetailActivityTest.apart(first.findViewById(R.id.address_item_tv_name), first.findViewById(R.id.address_item_tv_mobile));

        list.getAdapter().getView(1, null, list).findViewById(R.id.address_item_rb_default).performClick();
        TestServer.await(() -> "default address set".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter() != null);
        assertEquals(1, ((AddressList) list.getAdapter().getItem(1)).getIsDefault());

        list.getAdapter().getView(0, null, list).findViewById(R.id.address_item_btn_delete).performClick();
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        list.getAdapter().getView(0, null, list).findViewById(R.id.address_item_btn_edit).performClick();
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddAddressActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("id", 0));
        assertEquals("1,3,6", edit.getStringExtra("addressValue"));

        AddressActivity chooser = Robolectric.buildActivity(AddressActivity.class,
                new Intent().putExtra("getAddress", true)).setup().get();
        ListView choices = chooser.findViewById(R.id.listView_address);
        TestServer.await(() -> choices.getAdapter() != null);
        choices.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("Ostang boyi 3", ((AddressList) shadowOf(chooser).getResultIntent().getSerializableExtra("address")).getDetail());
    }

    @Test
    public void addsAnAddressOnlyWhenCompleteAndUpdatesOne() {
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class,
                new Intent().putExtra("userId", 1)).setup().get();
        ((TextView) add.findViewById(R.id.txt_name)).setText("Gülnar");
        ((TextView) add.findViewById(R.id.txt_phone)).setText("13800000002");
        add.findViewById(R.id.btn_added_address).performClick();
        assertEquals("ئۇچۇرلارنى تولۇق يېزىڭ!", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.btn_select_address).performClick();
        Intent select = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(SelectAddressActivity.class.getName(), select.getComponent().getClassName());
        shadowOf(add).receiveResult(select, 5, new Intent().putExtra("address", "Shinjang Qeshqer Qeshqer shehiri")
                .putExtra("addressId", "1,3,6"));
        ((TextView) add.findViewById(R.id.txt_detail)).setText("Yéngi yol 5");
        add.findViewById(R.id.btn_added_address).performClick();
        TestServer.await(add::isFinishing);
        assertEquals(7, shadowOf(add).getResultCode());

        AddressActivity addresses = Robolectric.setupActivity(AddressActivity.class);
        ListView list = addresses.findViewById(R.id.listView_address);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        AddAddressActivity update = Robolectric.buildActivity(AddAddressActivity.class, new Intent().putExtra("userId", 1)
                .putExtra("id", 3).putExtra("isEdit", true).putExtra("addressValue", "1,3,6")).setup().get();
        TextView detail = update.findViewById(R.id.txt_detail);
        TestServer.await(() -> "Yéngi yol 5".equals(detail.getText().toString()));
        detail.setText("Kona yol 7");
        update.findViewById(R.id.btn_added_address).performClick();
        TestServer.await(update::isFinishing);
        assertEquals(7, shadowOf(update).getResultCode());
        addresses.setdata();
        TestServer.await(() -> "Kona yol 7".equals(((AddressList) list.getAdapter().getItem(2)).getDetail()));
    }

    @Test
    public void regionIsChosenLevelByLevelAndHandedBack() {
        SelectAddressActivity activity = Robolectric.setupActivity(SelectAddressActivity.class);
        ListView list = activity.findViewById(R.id.mlistView);
        choose(list, 1, 0);
        choose(list, 2, 0);
        choose(list, 2, 1);
        assertTrue(activity.isFinishing());
        assertEquals(5, shadowOf(activity).getResultCode());
        assertEquals("1,2,5", shadowOf(activity).getResultIntent().getStringExtra("addressId"));
        assertEquals("\u200fShinjang \u200fÜrümchi \u200fSaybagh rayoni", shadowOf(activity).getResultIntent().getStringExtra("address"));

        SelectTakeselfAddressActivity takeself = Robolectric.setupActivity(SelectTakeselfAddressActivity.class);
        ListView places = takeself.findViewById(R.id.mlistView);
        choose(places, 1, 0);
        choose(places, 2, 1);
        choose(places, 1, 0);
        assertEquals("1,3,6", shadowOf(takeself).getResultIntent().getStringExtra("addressId"));
    }

    /** Waits for a level of count regions and picks the one at position. */
    private static void choose(ListView list, int count, int position) {
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        list.performItemClick(null, position, 0);
    }
}
