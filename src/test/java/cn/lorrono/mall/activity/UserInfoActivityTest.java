package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.db.model.CartProduct;
import cn.lorrono.mall.db.model.SearchRecord;
import cn.lorrono.mall.fragment.LoginFragment;
import cn.lorrono.mall.fragment.UserCenterFragmentTest;
import cn.lorrono.mall.utils.UserInfoUtil;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private ActivityController<MainActivity> main;
    private ActivityController<?> screen;

    /** Takes the screens off the bus and frees the user centre's shared fragments for the next test. */
    @After
    public void tearDown() {
        main.pause().stop().destroy();
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
        main = UserCenterFragmentTest.openUserCenter();
        screen = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = (UserInfoActivity) screen.get();
        info.findViewById(R.id.user_info_change_avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answerWithImage(info, null);
        answerWithImage(info, new Intent());
        TestServer.await(() -> UserInfoUtil.getUserAvatar(info).endsWith("/img/avatar-1"));
    }

    /** Writes an image where the camera or crop request asked for it and answers the request. */
    private static void answerWithImage(UserInfoActivity info, Intent data) throws Exception {
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(info).receiveResult(asked, Activity.RESULT_OK, data);
    }

    @Test
    public void sexIsUpdatedAndLogoutClearsAccountCartAndSearches() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
        CartActivityTest.put("G0004", 4, "Turpan baziri", 2, 35.5f, 2);
        new SearchRecord().save();
        main = UserCenterFragmentTest.openUserCenter();
        screen = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = (UserInfoActivity) screen.get();
        info.findViewById(R.id.activity_userinfo_btn_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_woman).performClick();
        TestServer.await(() -> UserInfoUtil.getSex(info) == 2);
        assertTrue(((TextView) info.findViewById(R.id.txt_usersex)).getText().toString().endsWith("ئايال"));

        info.findViewById(R.id.btn_userinfo_logout).performClick();
        assertTrue(info.isFinishing());
        assertEquals(-1, UserInfoUtil.getUserId(info));
        assertEquals(0, CartProduct.count(CartProduct.class));
        assertEquals(0, SearchRecord.count(SearchRecord.class));
        TestServer.await(() -> UserCenterFragmentTest.shown(main) instanceof LoginFragment);
    }
}
