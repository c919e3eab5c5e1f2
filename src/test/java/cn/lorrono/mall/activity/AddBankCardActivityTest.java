package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AddBankCardActivityTest {

    @Before
    public void signIn() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void addsACardOfTheChosenBank() {
        UserWalletActivity wallet = UserWalletActivityTest.open();
        ((RadioGroup) wallet.findViewById(R.id.rg_user_wallet)).getChildAt(2).performClick();
        wallet.findViewById(R.id.btn_add_bankcard).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so it can be read only
        // once.
        Intent add = shadowOf(wallet).getNextStartedActivity();
        assertEquals(AddBankCardActivity.class.getName(), add.getComponent().getClassName());
        AddBankCardActivity activity = Robolectric.buildActivity(AddBankCardActivity.class, add).setup().get();
        text(activity, R.id.tv_addcard_name, "Alim");
        text(activity, R.id.tv_addcard_idcard, "650102199001010011");
        text(activity, R.id.tv_addcard_cardnum, "6222020000000000017");
        text(activity, R.id.tv_addcard_phone, "13800000001");
        activity.findViewById(R.id.tv_addcard_cardtype).performClick();
        // The card-type row starts the bank picker for a result; two pickers are built below from
        // this same intent.
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;

        // The first picker is used only to check that its back view closes it; the second one
        // makes the choice.
        back(Robolectric.buildActivity(AddBankCardSelectBankActivity.class, choose).setup().get());
        AddBankCardSelectBankActivity banks = Robolectric.buildActivity(AddBankCardSelectBankActivity.class, choose).setup().get();
        ListView list = banks.findViewById(R.id.act_select_bank_listview);
        // The picker's list is filled from the server, so three banks must be present before item
        // 1 is clicked.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 0);
        // The picker sets result code 5 on a choice, and receiveResult then hands that code and
        // the picker's intent to the form.
        assertEquals(5, shadowOf(banks).getResultCode());
        shadowOf(activity).receiveResult(choose, 5, shadowOf(banks).getResultIntent());
        assertEquals("\u200fSanaet soda bankisi", ((TextView) activity.findViewById(R.id.tv_addcard_cardtype)).getText().toString());

        activity.findViewById(R.id.btn_next_addbankcard).performClick();
        // The dialog opens only after the server answers the add, so the test waits for it.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("\u200fبانكا كارتىسى قوشۇق مۇۋەپەقىيەتلىك بولدى.", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // The dialog's OK button closes the form.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksTheCardNumberThenThePhoneAndTheCode() {
        // setupActivity builds step 1 with no intent and runs it through to resumed.
        AddBankCardStep1Activity step1 = Robolectric.setupActivity(AddBankCardStep1Activity.class);
        text(step1, R.id.tv_addcard_name, "Alim");
        text(step1, R.id.tv_addcard_cardnum, "6228480000000009");
        step1.findViewById(R.id.btn_next_addbankcard).performClick();
        // Step 1 starts step 2 only after the server has looked up the card number; peek leaves
        // the intent queued for the read below.
        TestServer.await(() -> shadowOf(step1).peekNextStartedActivity() != null);
        Intent intent = shadowOf(step1).getNextStartedActivity();
        assertEquals("Yéza igilik bankisi", intent.getStringExtra("bankname"));

        AddBankCardStep2Activity step2 = Robolectric.buildActivity(AddBankCardStep2Activity.class, intent).setup().get();
        // The bank name passed in the "bankname" extra appears after the " | " separator.
        assertEquals("Jughlanma kartisi | Yéza igilik bankisi", ((TextView) step2.findViewById(R.id.tv_bankname)).getText().toString());
        text(step2, R.id.tv_tel_number, "13800000001");
        step2.findViewById(R.id.btn_next_addbankcard).performClick();

        // Step 2 starts step 3 without a server round trip, so its intent is read straight after
        // the click.
        AddBankCardStep3Activity step3 = Robolectric.buildActivity(AddBankCardStep3Activity.class,
                shadowOf(step2).getNextStartedActivity()).setup().get();
        // Steps 1 and 2 are checked after they have started the next screen, and a separate step 3
        // is checked so the one under test stays open.
        back(step1);
        back(step2);
        back(Robolectric.setupActivity(AddBankCardStep3Activity.class));
        text(step3, R.id.tv_addcard_vcode, "123456");
        step3.findViewById(R.id.btn_next_addbankcard).performClick();
        // The success dialog is already shown when the click returns, with no wait; its OK button
        // opens the wallet.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(UserWalletActivity.class.getName(), shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the screen's back view: the screen closes. */
    private static void back(Activity activity) {
        // Finds whichever view in the window shows the back string and taps it.
        ProductDetailActivityTest.withText(activity.getWindow().getDecorView(), activity.getString(R.string.btn_back)).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog's message view holds the text that the test compares.
        return ((TextView) dialog.findViewById(R.id.txt_dialog_ok)).getText().toString();
    }
}
