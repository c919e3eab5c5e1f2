/*
 * Tests the search screens as a user reaches them. openSearch goes from the launcher's category
 * page to the search screen, results types a keyword there and builds the result screen from the
 * intent it starts, and tagAt reads product ids off laid-out rows. The tests cover the
 * empty-keyword warning, server suggestions, the stored search record and clearing history, price
 * sorting of results, and the no-result page. Each test starts the test server itself.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.db.model.SearchRecord;
import cn.lorrono.mall.fragment.NoSearchResultFragment;
import cn.lorrono.mall.widget.SearchView;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void keywordIsSuggestedRecordedAndClearedFromHistory() {
        TestServer.start();
        ActivityController<SearchActivity> controller = openSearch();
        SearchActivity search = controller.get();
        View mostSearched = search.findViewById(R.id.search_recommendation_layout_LinearLayout);
        // The most-searched keywords come from the server, and a keyword button is found by its
        // keyword tag once they arrive.
        TestServer.await(() -> mostSearched.findViewWithTag("köynek") != null);
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(search.getString(R.string.warning_field_empty), ShadowToast.getTextOfLatestToast());
        // An empty field shows the warning and starts no other screen.
        assertNull(shadowOf(search).getNextStartedActivity());

        SearchView field = search.findViewById(R.id.search_field_search_activity);
        field.setText("chay");
        RecyclerView suggestions = search.findViewById(R.id.search_suggestion_list);
        // Typing "chay" loads three suggestions from the server.
        TestServer.await(() -> suggestions.getAdapter().getItemCount() == 3);

        search.findViewById(R.id.btn_search).performClick();
        Intent result = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("chay", result.getStringExtra("keyWord"));
        // A search with a keyword starts the result screen carrying that keyword and stores one
        // SearchRecord row, which the history section then shows.
        assertEquals(1, SearchRecord.count(SearchRecord.class));

        field.setText("");
        // Pausing and resuming with an empty field redraws the history section from the stored
        // records.
        controller.pause().resume();
        View history = search.findViewById(R.id.search_history_container_LinearLayout);
        assertEquals(View.VISIBLE, history.getVisibility());
        search.findViewById(R.id.btn_delete_search_history).performClick();
        assertEquals(0, SearchRecord.count(SearchRecord.class));
        // Deleting the history empties the table and hides the section.
        assertEquals(View.GONE, history.getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void resultsOfAKeywordAreSortedByPrice() {
        TestServer.start();
        ActivityController<SearchResultActivity> controller = results("k");
        SearchResultActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.list_search_result_fragment);
        // Waits for five results with product 6 on top; the id check also waits for row 0 to be
        // laid out, since tagAt gives "" until then.
        TestServer.await(() -> list.getAdapter().getItemCount() == 5 && tagAt(list, 0).equals("6"));
        list.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(6, shadowOf(activity).getNextStartedActivity().getIntExtra("productId", -1));
        activity.findViewById(R.id.layout_type_price).performClick();
        // After the price sort, product 3 comes first.
        TestServer.await(() -> tagAt(list, 0).equals("3"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aKeywordThatFindsNothingShowsTheNoResultPage() {
        TestServer.start();
        ActivityController<SearchResultActivity> controller = results("nothing-like-this");
        // A keyword with no matches swaps the NoSearchResultFragment into the result container.
        TestServer.await(() -> controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.search_result_fragment_container) instanceof NoSearchResultFragment);
        controller.pause().destroy();
    }

    /** From the launcher: the search button of the home header's category page opens the search screen. */
    static ActivityController<SearchActivity> openSearch() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.btn_categoray).performClick();
        TestServer.await(() -> main.get().findViewById(R.id.search_button_actbar_main) != null);
        main.get().findViewById(R.id.search_button_actbar_main).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // The main activity is torn down before the search screen is built, so only one screen is
        // alive at a time; its shadow has already recorded the started intent.
        main.pause().stop().destroy();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, next).setup();
    }

    /** Searches the keyword on the search screen and opens the results it starts. */
    private static ActivityController<SearchResultActivity> results(String keyword) {
        ActivityController<SearchActivity> search = openSearch();
        ((SearchView) search.get().findViewById(R.id.search_field_search_activity)).setText(keyword);
        search.get().findViewById(R.id.btn_search).performClick();
        Intent next = shadowOf(search.get()).getNextStartedActivity();
        // The search screen is destroyed the same way before the result screen is built from its
        // intent.
        search.pause().stop().destroy();
        return Robolectric.buildActivity(SearchResultActivity.class, next).setup();
    }

    /** The tag (a product id) of the row at position, or "" while it is not laid out. */
    static String tagAt(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // String.valueOf gives "null" for a row without a tag, which never matches a product id
        // either.
        return row == null ? "" : String.valueOf(row.getTag());
    }
}
