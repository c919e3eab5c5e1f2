/*
 * Tests two password flows: resetting a forgotten password with a code sent to the phone, reached
 * from the user centre, and changing it from the user info screen while signed in. Each screen is
 * built through open, which records its controller so tearDown can take every screen off the bus.
 * This keeps them from answering the next test's PasswordUpdatedEvent. The update test also checks
 * that the stored password hash follows the new password.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.fragment.UserCenterFragmentTest;
import cn.lorrono.mall.utils.UserInfoUtil;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    /**
     * Filled by open in build order and emptied of live screens by tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Takes the screens off the bus, where they would answer the next test's PasswordUpdatedEvent. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /** Builds the screen a tap started, to be closed after the test. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the screen through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    @Test
    public void resetsThePasswordWithTheCodeSentToThePhone() {
        // No sign-in here: the reset button is tapped in the signed-out user centre.
        TestServer.start();
        ResetPasswordActivity activity = open(ResetPasswordActivity.class,
                UserCenterFragmentTest.tapInUserCenter(R.id.btn_reset_password, ResetPasswordActivity.class));
        activity.tvPhoneNumber.setText("13800000002");
        // The code requested for the typed phone is the one entered below.
        String code = AccountTestSupport.verificationCode("13800000002", () -> activity.btnGetVcode.performClick());
        activity.tvVerifyCode.setText(code);
        activity.tvNewPassword.setText("newpass1");
        activity.btnPasswordReset.performClick();
        // The reset request is asynchronous; the screen finishing marks its end.
        TestServer.await(activity::isFinishing);
        assertEquals(PasswordSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updatesThePasswordOnlyWhenTheNewOnesMatch() {
        TestServer.start();
        // The password update needs a signed-in user, whose current password is 123456.
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
        UserInfoActivity info = open(UserInfoActivity.class,
                UserCenterFragmentTest.tapInUserCenter(R.id.fragment_user_img, UserInfoActivity.class));
        // The password button on the user info screen starts PasswordUpdateActivity2.
        info.findViewById(R.id.activity_userinfo_btn_pass).performClick();
        PasswordUpdateActivity2 activity = open(PasswordUpdateActivity2.class, shadowOf(info).getNextStartedActivity());
        ((TextView) activity.findViewById(R.id.tv_password)).setText("123456");
        ((TextView) activity.findViewById(R.id.tv_new_password)).setText("abcdef1");
        ((TextView) activity.findViewById(R.id.tv_new_repassword)).setText("abcdef2");
        // The two new passwords differ, so only the mismatch toast shows and nothing is sent.
        activity.findViewById(R.id.btn_password_update).performClick();
        assertEquals("كىرگۈزگەن ئىككى پارولىڭىز بىردەك ئەمەس !", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.tv_new_repassword)).setText("abcdef1");
        // With both new passwords equal, the update goes to the server.
        activity.findViewById(R.id.btn_password_update).performClick();
        TestServer.await(activity::isFinishing);
        assertEquals(PasswordSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("5f8b62a2dced0cd28946a9c891ff3e5e", UserInfoUtil.getUserPass(activity)); // MD5 of abcdef1, as at sign-in
    }
}
