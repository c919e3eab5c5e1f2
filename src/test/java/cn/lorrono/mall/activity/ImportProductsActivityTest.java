/*
 * Reaches the import products screen through the main screen's import button. It then checks that
 * screen's list: a banner row, tabs and goods, and a classify filter chosen in a dialog. The main
 * screen is closed before the import screen is built from the intent it started. Content arrives
 * after server replies, so every check waits through TestServer.await.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ImportProductsActivityTest {

    @Test
    public void bannerTabsAndGoodsByClassify() {
        TestServer.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.btn_import).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();
        assertEquals(ImportProductsActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ImportProductsActivity> controller = Robolectric.buildActivity(ImportProductsActivity.class, open).setup();
        ImportProductsActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.list_import_products);
        // Waits for six items and for the banner row's image to have a drawee controller set.
        TestServer.await(() -> list.getAdapter().getItemCount() == 6 && banner(list) != null && banner(list).getController() != null);

        // Row 1 holds the tabs, whose all-category control opens the classify dialog.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_type_all_category).performClick();
        TestServer.await(() -> classifyList(activity) != null && classifyList(activity).getChildCount() == 3);
        // Choosing the third classify entry cuts the list to four items, with the good tagged 5 at
        // position 2.
        classifyList(activity).getChildAt(2).performClick();
        TestServer.await(() -> list.getAdapter().getItemCount() == 4);
        TestServer.await(() -> list.getAdapter().getItemCount() == 4
                && "5".equals(SearchActivityTest.tagAt(list, 2)));
        // Paused, the screen leaves the bus, so later tests' classify events don't reach it.
        controller.pause().stop().destroy();
    }

    private static SimpleDraweeView banner(RecyclerView list) {
        // The holder is null until row 0 is bound, so the await can poll this.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null : (SimpleDraweeView) holder.itemView;
    }

    private static RecyclerView classifyList(ImportProductsActivity activity) {
        // The dialog is looked up by its tag, and null is returned until its view exists.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ImportClassifyDialog");
        return dialog == null || dialog.getView() == null ? null : (RecyclerView) dialog.getView().findViewById(R.id.list_classify_dialog);
    }
}
