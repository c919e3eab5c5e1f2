/*
 * Tests sign-up on RegisterActivity, opened from the signed-out user centre's login form. The main
 * test checks the empty-phone toast and the agreement link. It then gets a code through
 * AccountTestSupport, registers and reads the award on the success page built from the intent the
 * screen starts. The second test registers with a code that was never requested and expects a
 * refusal while the screen stays open.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.fragment.UserCenterFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** Opens the register screen from the signed-out user centre's login form, as the user does. */
    private static RegisterActivity openRegister() {
        // Each test starts the server here, since there is no @Before.
        TestServer.start();
        return Robolectric.buildActivity(RegisterActivity.class,
                UserCenterFragmentTest.tapInUserCenter(R.id.btn_register_login_fragment, RegisterActivity.class)).setup().get();
    }

    @Test
    public void registersWithTheVerificationCodeAndShowsTheAward() {
        RegisterActivity activity = openRegister();
        // Requesting a code with an empty phone field only shows this toast.
        activity.findViewById(R.id.btn_get_verification_register).performClick();
        assertEquals("تېلىفون نومۇرىڭىز قۇرۇق قالمىسۇن!", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_see_agreement_register).performClick();
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement opens in WebViewActivity, with its address under the "Url" extra.
        assertEquals("https://mall.example/site/help/id/98", agreement.getStringExtra("Url"));

        ((TextView) activity.findViewById(R.id.et_mobile_register)).setText("13900000009");
        // The helper takes the phone number and the tap that requests the code, and returns the
        // code to type in.
        String code = AccountTestSupport.verificationCode("13900000009",
                () -> activity.findViewById(R.id.btn_get_verification_register).performClick());
        ((TextView) activity.findViewById(R.id.et_vertification_register)).setText(code);
        ((TextView) activity.findViewById(R.id.et_password_register)).setText("secret1");
        // Ticks the agreement before confirming.
        activity.findViewById(R.id.tv_agreement_register).performClick();
        activity.findViewById(R.id.btn_confirm_register).performClick();
        // Registration runs asynchronously; the screen finishing marks its end.
        TestServer.await(activity::isFinishing);

        Intent success = shadowOf(activity).getNextStartedActivity();
        // The success page gets the registered number under "phoneNumber".
        assertEquals("13900000009", success.getStringExtra("phoneNumber"));
        RegisterSuccessActivity page = Robolectric.buildActivity(RegisterSuccessActivity.class, success).setup().get();
        TextView award = page.findViewById(R.id.awarded_bayram_money_fragment_register);
        // Only the end of the award text is checked, so the text before the amount may change
        // freely.
        assertTrue(award.getText().toString().endsWith("¥10"));
    }

    @Test
    public void registeringWithACodeNeverSentIsRefused() {
        RegisterActivity activity = openRegister();
        ((TextView) activity.findViewById(R.id.et_mobile_register)).setText("13900000009");
        ((TextView) activity.findViewById(R.id.et_vertification_register)).setText("secret1");
        ((TextView) activity.findViewById(R.id.et_password_register)).setText("secret1");
        // Here the code field holds the password text and no code was requested for this number.
        activity.findViewById(R.id.tv_agreement_register).performClick();
        activity.findViewById(R.id.btn_confirm_register).performClick();
        // The refusal arrives as a toast and the screen must stay open.
        TestServer.await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
