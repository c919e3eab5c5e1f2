/*
 * Starts MainActivity fresh for each test and closes it afterwards. The tests check tab navigation
 * and the back-key exit. The pager opens on the Home page at index 4. Each of the five navigation
 * bar children selects the page at its own index and shows its title. One back press only shows a
 * toast, and a second finishes the screen.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.widget.NavigationBar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        TestServer.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void homeShowsFirstAndEachTabShowsItsPage() {
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.main_pager);
        NavigationBar bar = activity.findViewById(R.id.main_navigationbar_NavigationBar);
        TestServer.await(() -> true);
        // Home is the last child of the bar, index 4, and it starts selected.
        assertEquals(4, pager.getCurrentItem());
        assertTrue(bar.getChildAt(4).isSelected());
        // The update check of the Umeng stand-in finds no new version.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UpdateDialog"));
        String[] titles = {"Me", "Events", "Cart", "Categories", "Home"};
        // The titles follow the bar's child order. endsWith allows text placed before the title.
        for (int i = 0; i < 5; i++) {
            bar.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(bar.getChildAt(i).isSelected());
            assertTrue(((TextView) bar.getChildAt(i).findViewById(R.id.main_tab_titile)).getText().toString().endsWith(titles[i]));
        }
    }

    @Test
    public void backOnceWarnsAndTwiceCloses() {
        MainActivity activity = controller.get();
        // onKeyDown is called directly with a back key-down event, rather than through the
        // dispatch path.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
        // The second back press comes right after the first and finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
