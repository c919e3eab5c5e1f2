/*
 * Follows the discover tab of MainActivity down to a product. The discover list and the scenes
 * list each load two items. A scene starts CirclQambirakTemilarInflater, a goods picture there
 * starts MainIntentCircleViewpagerActivity, and its text starts ProductDetailActivity for goods 1.
 * Each next screen is built from the intent that the previous screen started, and the class of
 * that intent is checked first.
 */
package cn.lorrono.mall.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.activity.CirclQambirakTemilarInflater;
import cn.lorrono.mall.activity.MainActivity;
import cn.lorrono.mall.activity.MainIntentCircleViewpagerActivity;
import cn.lorrono.mall.activity.ProductDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class MainQambirakTest {

    /**
     * The ids looked up are wrappers around the lists; this returns the first direct child that is
     * a RecyclerView, searching only one level deep, and fails the test if there is none.
     */
    private static RecyclerView list(View refreshView) {
        ViewGroup group = (ViewGroup) refreshView;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    @Test
    public void discoverAndScenesLoadAndASceneOpensItsPictures() {
        TestServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.home_parent_tab_discover).performClick();
        // The discover page is inflated only after the tab is tapped, so the test waits for its
        // view before searching it.
        TestServer.await(() -> activity.findViewById(R.id.recyclerview_horizontal) != null);
        RecyclerView discovers = list(activity.findViewById(R.id.recyclerview_horizontal));
        TestServer.await(() -> discovers.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.tv_timilar).performClick();
        RecyclerView scenes = list(activity.findViewById(R.id.recycler_timilar));
        // Both an item count of 2 and at least one laid-out child are needed, because
        // getChildAt(0) is clicked next.
        TestServer.await(() -> scenes.getAdapter().getItemCount() == 2 && scenes.getChildCount() > 0);
        scenes.getChildAt(0).performClick();
        Intent scene = shadowOf(activity).getNextStartedActivity();
        assertEquals(CirclQambirakTemilarInflater.class.getName(), scene.getComponent().getClassName());
        controller.pause().stop().destroy();

        CirclQambirakTemilarInflater sceneActivity = Robolectric.buildActivity(CirclQambirakTemilarInflater.class, scene).setup().get();
        GridView goods = sceneActivity.findViewById(R.id.scene_goods);
        TestServer.await(() -> goods.getAdapter() != null && goods.getChildCount() > 0);
        // The click goes to the image inside the first grid cell, not to the cell itself.
        goods.getChildAt(0).findViewById(R.id.inf_imge).performClick();
        Intent pictures = shadowOf(sceneActivity).getNextStartedActivity();
        assertEquals(MainIntentCircleViewpagerActivity.class.getName(), pictures.getComponent().getClassName());

        MainIntentCircleViewpagerActivity pager = Robolectric.buildActivity(MainIntentCircleViewpagerActivity.class, pictures).setup().get();
        pager.findViewById(R.id.tv_item_viewpager).performClick();
        Intent product = shadowOf(pager).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // The server's first scene starts with goods 1.
        assertEquals(1, product.getIntExtra("productId", 0));
    }
}
