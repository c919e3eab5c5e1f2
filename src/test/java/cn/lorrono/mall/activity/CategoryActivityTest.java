/*
 * Exercises the category pages in two hosts, the standalone CategoryActivity and the category tab
 * inside MainActivity, with chooseChild picking a subcategory on either. The second test then
 * opens CategoryChildActivity with the intent chooseChild returned. It steps the goods list
 * through a sales sort, a classify filter chosen in a dialog, loading the next page, and a
 * classify choice posted on the event bus. Each step waits with TestServer.await, because the list
 * changes only after a server reply.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.adapter.CategoryResultListAdapter;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ClassifyItemSelectedEvent;
import cn.lorrono.mall.fragment.CategoryFragment_new;
import cn.lorrono.mall.listener.EndlessRecyclerOnScrollListener;
import cn.lorrono.mall.widget.NavigationBar;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Test
    public void categoryActivityOpensTheChosenSubcategory() {
        TestServer.start();
        CategoryActivity categories = Robolectric.setupActivity(CategoryActivity.class);
        // The standalone screen shows the categories itself, so its decor view is the page to
        // search.
        chooseChild(categories, categories.getWindow().getDecorView());
    }

    @Test
    public void categoryGoodsAreFilteredSortedAndPaged() {
        TestServer.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationBar) main.get().findViewById(R.id.main_navigationbar_NavigationBar)).getChildAt(3).performClick();
        Intent intent = chooseChild(main.get(), main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CategoryFragment_new).findFirst().get().getView());
        // The main screen is closed before the child screen is built from the intent it started.
        main.pause().stop().destroy();

        ActivityController<CategoryChildActivity> controller = Robolectric.buildActivity(CategoryChildActivity.class, intent).setup();
        CategoryChildActivity child = controller.get();
        RecyclerView list = child.findViewById(R.id.list_category_product);
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);
        // Sorting by sales puts the good tagged 4 first.
        child.findViewById(R.id.layout_type_sale).performClick();
        TestServer.await(() -> SearchActivityTest.tagAt(list, 0).equals("4"));

        // The all-category control opens the classify dialog. Its third entry then filters the
        // list down to one good, tagged 5.
        child.findViewById(R.id.layout_type_all_category).performClick();
        TestServer.await(() -> classifyList(child) != null && classifyList(child).getChildCount() == 3);
        classifyList(child).getChildAt(2).performClick();
        TestServer.await(() -> list.getAdapter().getItemCount() == 1 && SearchActivityTest.tagAt(list, 0).equals("5"));

        ((EndlessRecyclerOnScrollListener) child.mCategoryResultScrollListener).onLoadMore(2);
        TestServer.await(() -> ((CategoryResultListAdapter) list.getAdapter()).footerType == CategoryResultListAdapter.FooterType.END);

        // Posting a ClassifyItemSelectedEvent with id 6 acts as a classify choice from outside the
        // screen. The screen answers with a toast and keeps its one row.
        BusProvider.getInstance().post(new ClassifyItemSelectedEvent(6));
        // String.valueOf turns a missing toast text into "null", so contains never meets a null.
        TestServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("\u0645\u06d5\u0632\u0645\u06c7\u0646 \u064a\u0648\u0642"));
        assertEquals(1, list.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }

    /** On a category page, chooses the second category's first child and returns the intent it starts. */
    private static Intent chooseChild(Activity activity, View page) {
        LinearLayout main = page.findViewById(R.id.main_category);
        // Waits for the three main categories, then picks the second one and the first of its
        // children, which carries category id 21.
        TestServer.await(() -> main.getChildCount() == 3);
        main.getChildAt(1).performClick();
        ((LinearLayout) page.findViewById(R.id.sub_category)).getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(21, intent.getIntExtra("categoryId", -1));
        return intent;
    }

    /**
     * Returns null until the dialog is added and its view created, so the awaits can poll it
     * safely.
     */
    private static RecyclerView classifyList(CategoryChildActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("subCategoryDialog");
        return dialog == null || dialog.getView() == null ? null : (RecyclerView) dialog.getView().findViewById(R.id.list_classify_dialog);
    }
}
