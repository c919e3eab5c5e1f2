package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.utils.UserInfoUtil;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    private ActivityController<?> controller;

    /** Takes the screen off the bus, where it would answer the next test's PasswordUpdatedEvent. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void resetsThePasswordWithTheCodeSentToThePhone() {
        TestServer.start();
        ActivityController<ResetPasswordActivity> reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup();
        controller = reset;
        ResetPasswordActivity activity = reset.get();
        activity.tvPhoneNumber.setText("13800000002");
        String code = AccountTestSupport.verificationCode("13800000002", () -> activity.btnGetVcode.performClick());
        activity.tvVerifyCode.setText(code);
        activity.tvNewPassword.setText("newpass1");
        activity.btnPasswordReset.performClick();
        TestServer.await(activity::isFinishing);
        assertEquals(PasswordSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updatesThePasswordOnlyWhenTheNewOnesMatch() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
        ActivityController<PasswordUpdateActivity2> update = Robolectric.buildActivity(PasswordUpdateActivity2.class).setup();
        controller = update;
        PasswordUpdateActivity2 activity = update.get();
        ((TextView) activity.findViewById(R.id.tv_password)).setText("123456");
        ((TextView) activity.findViewById(R.id.tv_new_password)).setText("abcdef1");
        ((TextView) activity.findViewById(R.id.tv_new_repassword)).setText("abcdef2");
        activity.findViewById(R.id.btn_password_update).performClick();
        assertEquals("كىرگۈزگەن ئىككى پارولىڭىز بىردەك ئەمەس !", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.tv_new_repassword)).setText("abcdef1");
        activity.findViewById(R.id.btn_password_update).performClick();
        TestServer.await(activity::isFinishing);
        assertEquals(PasswordSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("5f8b62a2dced0cd28946a9c891ff3e5e", UserInfoUtil.getUserPass(activity)); // MD5 of abcdef1, as at sign-in
    }
}
