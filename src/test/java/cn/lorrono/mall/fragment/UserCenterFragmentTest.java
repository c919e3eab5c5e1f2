/*
 * Tests the user centre page of MainActivity, signed out and signed in, and provides static
 * helpers that other tests reuse. openUserCenter builds MainActivity, turns it to page 0 and waits
 * for the inner fragment. shown reads whatever fragment fills the container of
 * UserCenterFragment.getInstance(), not of the given activity. tapInUserCenter clicks one action
 * and returns the intent it started. Server round trips are awaited by polling, while local toasts
 * are checked at once.
 */
package cn.lorrono.mall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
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
import cn.lorrono.mall.activity.AccountTestSupport;
import cn.lorrono.mall.activity.AddressActivity;
import cn.lorrono.mall.activity.CaptureActivity;
import cn.lorrono.mall.activity.CartActivity;
import cn.lorrono.mall.activity.FavoriteActivity;
import cn.lorrono.mall.activity.HistoryUserCenterActivity;
import cn.lorrono.mall.activity.MainActivity;
import cn.lorrono.mall.activity.MessageCenterActivity;
import cn.lorrono.mall.activity.OrderActivity;
import cn.lorrono.mall.activity.SettingActivity;
import cn.lorrono.mall.activity.UserBayramMoneyActivity;
import cn.lorrono.mall.activity.UserInfoActivity;
import cn.lorrono.mall.activity.WebViewActivity;
import cn.lorrono.mall.utils.UserInfoUtil;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    private ActivityController<MainActivity> main;

    /** LoginFragment's warning when the name or the password is left empty. */
    private static final String FILL_BOTH = "\u06be\u06d5\u0631 \u0626\u0649\u0643\u0643\u0649\u0644\u0627 \u0631\u0627\u0645\u0649\u0643\u0649\u0646\u0649 \u062a\u0648\u0644\u062f\u06c7\u0631\u06c7\u06ad!";

    /** Frees the user centre's shared fragments for the next test. */
    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    @Test
    public void signedOutItSignsInAndShowsTheUser() {
        TestServer.start();
        main = openUserCenter();
        // With no saved sign-in, the container holds the login form.
        assertTrue(shown(main) instanceof LoginFragment);
        View login = shown(main).getView();
        ((TextView) login.findViewById(R.id.user_name_login_fragment)).setText("13800000001");
        TextView pass = login.findViewById(R.id.user_pass_login_fragment);
        // With only the name filled in, the click must warn at once without a server call, so the
        // toast is checked without waiting.
        login.findViewById(R.id.btn_login_login_fragment).performClick();
        assertEquals(FILL_BOTH, ShadowToast.getTextOfLatestToast());
        // A wrong password reaches the server, and its rejection toast comes back asynchronously,
        // hence the await.
        pass.setText("123457");
        login.findViewById(R.id.btn_login_login_fragment).performClick();
        TestServer.await(() -> "wrong name or password".equals(ShadowToast.getTextOfLatestToast()));

        pass.setText("123456");
        login.findViewById(R.id.btn_login_login_fragment).performClick();
        TestServer.await(() -> shown(main) instanceof UserHomeFragment);
        // After a good sign-in, the stored user id is 1.
        assertEquals(1, UserInfoUtil.getUserId(main.get()));
        // endsWith allows text in front of the greeting.
        assertTrue(welcome(main).endsWith("Welcome, Alim"));
    }

    @Test
    public void signedInItShowsTheUserAndOpensEachAction() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
        main = openUserCenter();
        assertTrue(welcome(main).endsWith("Welcome, Alim"));
        // actions and screens are parallel arrays: a tap on actions[i] must start screens[i], so
        // both need the same order and length.
        int[] actions = {R.id.btn_message, R.id.btn_settings, R.id.fragment_user_img, R.id.tv_money,
                R.id.item_user_center_view_history, R.id.item_user_center_favorites, R.id.item_user_center_order,
                R.id.item_user_center_bayram_address, R.id.item_user_center_bayram_money, R.id.item_user_center_cart,
                R.id.item_user_center_scan};
        Class<?>[] screens = {MessageCenterActivity.class, SettingActivity.class, UserInfoActivity.class,
                WebViewActivity.class, HistoryUserCenterActivity.class, FavoriteActivity.class, OrderActivity.class,
                AddressActivity.class, UserBayramMoneyActivity.class, CartActivity.class, CaptureActivity.class};
        for (int i = 0; i < actions.length; i++) {
            // A click that starts nothing leaves next null, and the following line then throws
            // NullPointerException.
            shown(main).getView().findViewById(actions[i]).performClick();
            Intent next = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    /** MainActivity turned to its page 0, the user centre. */
    public static ActivityController<MainActivity> openUserCenter() {
        // setup() takes the activity through create, start and resume, and makes it visible.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.main_pager)).setCurrentItem(0, false);
        // The child container fills only after the page turn, so this waits for both the fragment
        // and its view.
        TestServer.await(() -> shown(main) != null && shown(main).getView() != null);
        return main;
    }

    /** Taps one action of the user centre (signed in or out), checks it starts the screen, closes MainActivity. */
    public static Intent tapInUserCenter(int action, Class<?> screen) {
        ActivityController<MainActivity> main = openUserCenter();
        shown(main).getView().findViewById(action).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // The activity is destroyed before the assertion, so a failed check does not leave it
        // alive for the next test.
        main.pause().stop().destroy();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The main argument is not used; the lookup goes through UserCenterFragment.getInstance().
     */
    public static Fragment shown(ActivityController<MainActivity> main) {
        return UserCenterFragment.getInstance().getChildFragmentManager().findFragmentById(R.id.user_center_fragment_container);
    }

    private static String welcome(ActivityController<MainActivity> main) {
        // Assumes the shown fragment already has its view, which openUserCenter or an await
        // ensures.
        return ((TextView) shown(main).getView().findViewById(R.id.welcome_text)).getText().toString();
    }
}
