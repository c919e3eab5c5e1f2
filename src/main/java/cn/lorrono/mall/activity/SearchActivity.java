/*
 * Runs the search screen: a search field above one container that swaps between a history list and
 * a suggestion list. onCreate adds both fragments and hides the suggestions. onQueryTextChange
 * shows history for blank input and suggestions otherwise, posting a suggestion request on the
 * event bus for non-blank text. The search button and the keyboard search action post a
 * SearchActionRequestEvent. This activity, subscribed between onResume and onPause, receives that
 * event, saves the keyword as a SearchRecord and opens SearchResultActivity with it.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.db.model.SearchRecord;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.SearchActionRequestEvent;
import cn.lorrono.mall.event.SearchSuggestionRequestEvent;
import cn.lorrono.mall.fragment.SearchHistoryFragment;
import cn.lorrono.mall.fragment.SearchSuggestionFragment;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.widget.SearchView;

import com.squareup.otto.Subscribe;

public class SearchActivity extends StatisticsActivity implements View.OnClickListener, TextView.OnEditorActionListener, SearchView.OnQueryTextChangeListener {

    /**
     * Last text submitted from the search button; pressing it again with unchanged text posts
     * nothing. The keyboard search action does not read it.
     */
    private String mOldQuery = "";
    private SearchView mSearchView;
    private SearchHistoryFragment mSearchHistoryFragment;
    private SearchSuggestionFragment mSearchSuggestionFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mSearchView = (SearchView) findViewById(R.id.search_field_search_activity);
        Typeface tutTypeface = Typeface.createFromAsset(getAssets(), "fonts/BayramTuT.otf");
        mSearchView.setTypeface(tutTypeface);
        mSearchView.setOnQueryChangeListener(this);
        mSearchView.setOnEditorActionListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        mSearchHistoryFragment = SearchHistoryFragment.newInstance();
        mSearchSuggestionFragment = SearchSuggestionFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Both fragments share one container and are told apart by tag; only one is shown at a
        // time.
        fragmentTransaction.add(R.id.activity_search_fragment_container, mSearchHistoryFragment, "SearchHistoryFragment");
        fragmentTransaction.add(R.id.activity_search_fragment_container, mSearchSuggestionFragment, "SearchSuggestionFragment");
        // Suggestions start hidden, so the history list is what appears first.
        fragmentTransaction.hide(mSearchSuggestionFragment);
        fragmentTransaction.commit();

    }


    /**
     * Delivered only while registered on the bus; each event saves a new record and then opens the
     * result screen with the keyword under "keyWord".
     */
    @Subscribe
    public void onRequestSearchAction(SearchActionRequestEvent searchActionRequestEvent) {
        SearchRecord searchRecord = new SearchRecord();
        searchRecord.setKeyword(String.valueOf(searchActionRequestEvent.keyword));
        searchRecord.save();
        Intent resultIntent = new Intent(SearchActivity.this, SearchResultActivity.class);
        resultIntent.putExtra("keyWord", searchActionRequestEvent.keyword);
        startActivity(resultIntent);

    }


    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Opens SearchResultActivity directly, skipping the event bus and the history save, whenever
     * the field is non-empty.
     */
    public void onSearchButtonClick(View view) {
        if (!TextUtils.isEmpty(mSearchView.getText())) {
            startActivity(new Intent(SearchActivity.this, SearchResultActivity.class));
        } else {
            BayramToastUtil.show(SearchActivity.this, R.string.warning_field_empty);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Trimmed, so whitespace-only input counts as empty and brings back the history list.
        String keyword = newText.trim();
        // The isVisible checks commit a transaction only when the wanted fragment is hidden;
        // typing "a" then "ab" swaps to suggestions and posts "a", then only posts "ab" through
        // the last branch.
        if (TextUtils.isEmpty(keyword) && mSearchHistoryFragment != null && !mSearchHistoryFragment.isVisible()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(mSearchSuggestionFragment);
            fragmentTransaction.show(mSearchHistoryFragment);
            fragmentTransaction.commit();
        } else if (!TextUtils.isEmpty(keyword) && mSearchSuggestionFragment != null && !mSearchSuggestionFragment.isVisible()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(mSearchHistoryFragment);
            fragmentTransaction.show(mSearchSuggestionFragment);
            fragmentTransaction.commit();
            BusProvider.getInstance().post(new SearchSuggestionRequestEvent(keyword));
        } else if (!TextUtils.isEmpty(keyword)) {
            BusProvider.getInstance().post(new SearchSuggestionRequestEvent(keyword));
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so bus events reach this screen only
        // while it is in the foreground; the calls must stay paired because Otto rejects
        // unregistering an object it does not hold.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The raw text is used untrimmed, so "  " passes the empty check here and is submitted as
        // is.
        String currentText = String.valueOf(mSearchView.getText());
        if (!TextUtils.isEmpty(currentText)) {
            // Pressing twice with "shoes" posts one event; changing to "bags" posts again and
            // updates mOldQuery.
            if (!mOldQuery.equals(currentText)) {
                BusProvider.getInstance().post(new SearchActionRequestEvent(String.valueOf(currentText)));
                mOldQuery = currentText;
            }
        } else {
            BayramToastUtil.show(this, R.string.warning_field_empty, BayramToastUtil.MessageType.WARNING);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the keyboard search action is consumed by returning true; any other action returns
        // false so default editor handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String currentText = String.valueOf(mSearchView.getText());
            if (!TextUtils.isEmpty(currentText)) {
                BusProvider.getInstance().post(new SearchActionRequestEvent(String.valueOf(mSearchView.getText())));
            } else {
                BayramToastUtil.show(this, R.string.warning_field_empty, BayramToastUtil.MessageType.WARNING);
            }
            handled = true;
        }
        return handled;
    }
}
