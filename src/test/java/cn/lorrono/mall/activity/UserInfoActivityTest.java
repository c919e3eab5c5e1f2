/*
 * Drives UserInfoActivity under Robolectric the way a signed-in user reaches it. Each test starts
 * the test server and signs in, opens the user centre inside MainActivity, taps the profile
 * picture and builds the activity from the intent the centre started. The tests then change the
 * name through UpdateNameActivity, replace the avatar through a camera request followed by a crop
 * request, and pick a sex from a dialog before logging out. Each screen a test builds is kept in a
 * field, so tearDown can take it through pause, stop and destroy in the order main, user info,
 * then the follow-on screen.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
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
import cn.lorrono.mall.db.model.CartSpecs;
import cn.lorrono.mall.db.model.SearchRecord;
import cn.lorrono.mall.fragment.LoginFragment;
import cn.lorrono.mall.fragment.UserCenterFragmentTest;
import cn.lorrono.mall.utils.UserInfoUtil;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * JUnit builds a new instance for each test, so these fields start null each time; screen and
     * next stay null in any test that never builds them, which is why tearDown checks them.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<?> screen;
    private ActivityController<?> next;

    /** Takes the screens off the bus and frees the user centre's shared fragments for the next test. */
    @After
    public void tearDown() {
        main.pause().stop().destroy();
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (next != null) {
            next.pause().stop().destroy();
        }
    }

    /** Signs user 1 in and opens UserInfoActivity from the user centre's picture, as the user does. */
    private UserInfoActivity openUserInfo() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
        main = UserCenterFragmentTest.openUserCenter();
        UserCenterFragmentTest.shown(main).getView().findViewById(R.id.fragment_user_img).performClick();
        // Robolectric records a started activity but does not run it, so the intent the user
        // centre started is taken and built here; setup() runs the activity through create, start
        // and resume.
        screen = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        return (UserInfoActivity) screen.get();
    }

    @Test
    public void aNewNameComesBackOnceTheServerTakesIt() {
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.activity_userinfo_btn_name).performClick();
        // The name button starts UpdateNameActivity for a result; the asked intent is kept so the
        // result can be routed back to this same request later.
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        next = Robolectric.buildActivity(UpdateNameActivity.class, asked).setup();
        Activity name = (Activity) next.get();
        ((TextView) name.findViewById(R.id.txtname)).setText("Alimjan");
        // Back is pressed on the name screen, and then the test waits for isFinishing, so the
        // server call ends before the result code and data are read.
        name.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestServer.await(name::isFinishing);
        // Results are not passed between activities on their own here, so the name screen's result
        // code and data are handed to UserInfoActivity's onActivityResult by hand.
        shadowOf(info).receiveResult(asked, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        // endsWith allows a label to come before the name in the same TextView.
        assertTrue(((TextView) info.findViewById(R.id.txt_username)).getText().toString().endsWith("Alimjan"));
    }

    @Test
    public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.user_info_change_avatar).performClick();
        // The choice dialog is posted through the main looper, so the looper is idled before the
        // latest alert dialog is looked up; per the test's name, item 0 is the camera choice.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Two requests come in order: the camera request gets a null data intent, as a camera that
        // writes to EXTRA_OUTPUT may return, and the crop request gets an empty Intent; each gets
        // its file written first.
        answerWithImage(info, null);
        answerWithImage(info, new Intent());
        // The upload is done once the stored avatar path ends with user 1's image path from the
        // server.
        TestServer.await(() -> UserInfoUtil.getUserAvatar(info).endsWith("/img/avatar-1"));
    }

    /** Writes an image where the camera or crop request asked for it and answers the request. */
    private static void answerWithImage(UserInfoActivity info, Intent data) throws Exception {
        // Always takes the most recent for-result request, so calls must follow the order in which
        // the activity issues its requests.
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        // The request must carry EXTRA_OUTPUT as a Uri with a file path, because that path is
        // written directly.
        Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A few bytes are written so that a file exists at the requested path before the result
        // arrives.
        Files.write(new File(out.getPath()).toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(info).receiveResult(asked, Activity.RESULT_OK, data);
    }

    @Test
    public void sexIsUpdatedAndLogoutClearsAccountCartAndSearches() {
        // Goods go into the local cart and a search record is saved before the screen opens, so
        // the logout checks have rows to see removed.
        CartActivityTest.put("G0004", 4, "Turpan baziri", 2, 35.5f, 2);
        new SearchRecord().save();
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.activity_userinfo_btn_sex).performClick();
        // The sex button opens a dialog; its woman button sends the change, and the stored sex
        // becomes 2 once the server answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_woman).performClick();
        TestServer.await(() -> UserInfoUtil.getSex(info) == 2);
        assertTrue(((TextView) info.findViewById(R.id.txt_usersex)).getText().toString().endsWith("ئايال"));

        // Logout must finish the screen, reset the stored user id to -1 and empty the CartProduct,
        // CartSpecs and SearchRecord tables with no wait in between; only the user centre's switch
        // to LoginFragment is awaited.
        info.findViewById(R.id.btn_userinfo_logout).performClick();
        assertTrue(info.isFinishing());
        assertEquals(-1, UserInfoUtil.getUserId(info));
        assertEquals(0, CartProduct.count(CartProduct.class));
        assertEquals(0, CartSpecs.count(CartSpecs.class, null, null));
        assertEquals(0, SearchRecord.count(SearchRecord.class));
        TestServer.await(() -> UserCenterFragmentTest.shown(main) instanceof LoginFragment);
    }
}
