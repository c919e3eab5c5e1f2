/*
 * Shows the results of a keyword search passed in the launching intent. It starts with a
 * result-list fragment and swaps in a no-result fragment when a NoSearchResultEvent arrives on the
 * shared event bus. The activity listens on the bus only between onResume and onPause, so the swap
 * happens only while it is in the foreground.
 */
package cn.lorrono.mall.activity;

import android.os.Bundle;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.NoSearchResultEvent;
import cn.lorrono.mall.fragment.NoSearchResultFragment;
import cn.lorrono.mall.fragment.SearchResultFragment;
import cn.lorrono.mall.widget.UyTextView;

import com.squareup.otto.Subscribe;

/**
 * Shows the products found for the "keyWord" extra; when the search finds nothing,
 * NoSearchResultFragment takes the place of the result list.
 */
public class SearchResultActivity extends StatisticsActivity {

    private String mKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        mKeyword = getIntent().getStringExtra("keyWord");
        ((UyTextView) findViewById(R.id.tv_search_result_keyword)).setText(mKeyword);
        // Only on first creation: after a recreate the fragment manager restores the existing
        // fragment, and adding another would put two result lists in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.search_result_fragment_container, SearchResultFragment.newInstance(mKeyword))
                    .commit();
        }
    }

    @Subscribe
    public void onNoSearchResult(NoSearchResultEvent event) {
        // Replace, not add, so the result list leaves the container; the same keyword goes to the
        // no-result fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_result_fragment_container, NoSearchResultFragment.newInstance(mKeyword))
                .commit();
    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
