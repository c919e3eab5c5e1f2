/*
 * Checks the favourites and viewing-history screens, each opened from a user centre row by a
 * signed-in user. The screens are only created at first, so a RowCountCheck can be attached to
 * each list before rows arrive. The screens are then brought through start, postCreate, resume and
 * visible. Each list is awaited until it holds its rows and its footer reads END. Tapping the
 * first row must then start ProductDetailActivity with the expected product id. The second test
 * saves a refused password and expects both screens to finish and start LoginActivity.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.lorrono.mall.R;
import cn.lorrono.mall.RowCountCheck;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.adapter.FavoriteListAdapter;
import cn.lorrono.mall.adapter.HistoryListAdapter;
import cn.lorrono.mall.fragment.UserCenterFragmentTest;
import cn.lorrono.mall.utils.UserInfoUtil;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Before
    public void signIn() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void favouritesAndHistoryArePagedAndOpenTheProduct() {
        ActivityController<FavoriteActivity> favoring = create(R.id.item_user_center_favorites, FavoriteActivity.class);
        FavoriteActivity favorites = favoring.get();
        RecyclerView list = favorites.findViewById(R.id.list_favorite_fragment);
        FavoriteListAdapter adapter = (FavoriteListAdapter) list.getAdapter();
        RowCountCheck favoriteRows = RowCountCheck.on(list);
        favoring.start().postCreate(null).resume().visible();
        // One favourite is listed, and the END footer shows paging has stopped; its product id is
        // 4.
        TestServer.await(() -> adapter.getItemCount() == 1 && adapter.footerType == FavoriteListAdapter.FooterType.END);
        favoriteRows.verify();
        assertEquals(4, openedProduct(favorites, list));

        ActivityController<HistoryUserCenterActivity> viewing = create(R.id.item_user_center_view_history, HistoryUserCenterActivity.class);
        HistoryUserCenterActivity history = viewing.get();
        RecyclerView views = history.findViewById(R.id.list_history_fragment);
        HistoryListAdapter viewed = (HistoryListAdapter) views.getAdapter();
        RowCountCheck viewedRows = RowCountCheck.on(views);
        viewing.start().postCreate(null).resume().visible();
        // Two history entries are listed, the first of them for product 7.
        TestServer.await(() -> viewed.getItemCount() == 2 && viewed.footerType == HistoryListAdapter.FooterType.END);
        viewedRows.verify();
        assertEquals(7, openedProduct(history, views));
    }

    @Test
    public void aRefusedLoginLeadsToTheLoginScreen() {
        // The "stale" password is one the server refuses, so each screen's login fails.
        UserInfoUtil.saveUserPass(RuntimeEnvironment.getApplication(), "stale");
        int[] rows = {R.id.item_user_center_favorites, R.id.item_user_center_view_history};
        Class<?>[] screens = {FavoriteActivity.class, HistoryUserCenterActivity.class};
        // Rows and screens are paired by index, so both arrays must stay in the same order.
        for (int i = 0; i < rows.length; i++) {
            // asSubclass lets the wildcard class array feed the generic open.
            Activity activity = open(rows[i], screens[i].asSubclass(Activity.class));
            // Finishing marks the refusal as handled; only then is the started intent read.
            TestServer.await(activity::isFinishing);
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Taps the user centre's row and opens the screen it starts. */
    private static <T extends Activity> T open(int row, Class<T> screen) {
        return create(row, screen).start().postCreate(null).resume().visible().get();
    }

    /** Taps the user centre's row and creates the screen it starts, so its list can be watched before it loads. */
    private static <T extends Activity> ActivityController<T> create(int row, Class<T> screen) {
        // Stops at create so callers can watch the list before the remaining lifecycle steps load
        // it.
        return Robolectric.buildActivity(screen, UserCenterFragmentTest.tapInUserCenter(row, screen)).create();
    }

    /** Taps the first product and returns the product id the detail screen was started with. */
    private static int openedProduct(Activity activity, RecyclerView list) {
        // Position 0 has a view only once the list has loaded and laid that row out.
        TestServer.await(() -> list.getLayoutManager().findViewByPosition(0) != null);
        View row = list.getLayoutManager().findViewByPosition(0);
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        // 0 is only the fallback when the extra is missing.
        return intent.getIntExtra("productId", 0);
    }
}
