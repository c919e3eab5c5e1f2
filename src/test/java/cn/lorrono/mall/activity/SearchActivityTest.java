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
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        View mostSearched = search.findViewById(R.id.search_recommendation_layout_LinearLayout);
        TestServer.await(() -> mostSearched.findViewWithTag("köynek") != null);
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(search.getString(R.string.warning_field_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        SearchView field = search.findViewById(R.id.search_field_search_activity);
        field.setText("chay");
        RecyclerView suggestions = search.findViewById(R.id.search_suggestion_list);
        TestServer.await(() -> suggestions.getAdapter().getItemCount() == 3);

        search.findViewById(R.id.btn_search).performClick();
        Intent result = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("chay", result.getStringExtra("keyWord"));
        assertEquals(1, SearchRecord.count(SearchRecord.class));

        field.setText("");
        controller.pause().resume();
        View history = search.findViewById(R.id.search_history_container_LinearLayout);
        assertEquals(View.VISIBLE, history.getVisibility());
        search.findViewById(R.id.btn_delete_search_history).performClick();
        assertEquals(0, SearchRecord.count(SearchRecord.class));
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void resultsOfAKeywordAreSortedByPrice() {
        TestServer.start();
        Intent intent = new Intent().putExtra("keyWord", "k");
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_search_result_fragment);
        TestServer.await(() -> list.getAdapter().getItemCount() == 5 && tagAt(list, 0).equals("6"));
        list.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(6, shadowOf(activity).getNextStartedActivity().getIntExtra("productId", -1));
        activity.findViewById(R.id.layout_type_price).performClick();
        TestServer.await(() -> tagAt(list, 0).equals("3"));
    }

    @Test
    public void aKeywordThatFindsNothingShowsTheNoResultPage() {
        TestServer.start();
        ActivityController<SearchResultActivity> controller = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("keyWord", "nothing-like-this")).setup();
        TestServer.await(() -> controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.search_result_fragment_container) instanceof NoSearchResultFragment);
        controller.pause().destroy();
    }

    /** The tag (a product id) of the row at position, or "" while it is not laid out. */
    static String tagAt(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        return row == null ? "" : String.valueOf(row.getTag());
    }
}
