/*
 * Runs the same search screen flow as SearchActivity, but blank input shows a CategoryFragment_new
 * instead of a history list. onCreate reuses the activity_search layout, adds the category and
 * suggestion fragments to one container and hides the suggestions. onQueryTextChange switches
 * between the two and posts a SearchSuggestionRequestEvent for non-blank text. The search button
 * and the keyboard search action post a SearchActionRequestEvent. This activity receives that
 * event while registered on the bus, stores the keyword as a SearchRecord and opens
 * SearchResultActivity.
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
import cn.lorrono.mall.fragment.CategoryFragment_new;
import cn.lorrono.mall.fragment.SearchSuggestionFragment;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.widget.SearchView;

import com.squareup.otto.Subscribe;

public class SearchActivity_new extends StatisticsActivity implements View.OnClickListener, TextView.OnEditorActionListener, SearchView.OnQueryTextChangeListener {

    /**
     * Text last submitted through the search button, used to ignore an identical repeat press; the
     * keyboard action ignores it.
     */
    private String mOldQuery = "";
    private SearchView mSearchView;
    private SearchSuggestionFragment mSearchSuggestionFragment;
    private CategoryFragment_new categoryFragment;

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

        categoryFragment = CategoryFragment_new.newInstance();
        mSearchSuggestionFragment = SearchSuggestionFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The category fragment sits in the same container as suggestions, under the tag
        // "categoryFragment".
        fragmentTransaction.add(R.id.activity_search_fragment_container, categoryFragment, "categoryFragment");
        fragmentTransaction.add(R.id.activity_search_fragment_container, mSearchSuggestionFragment, "SearchSuggestionFragment");
        // Suggestions start hidden, so categories are shown until the user types.
        fragmentTransaction.hide(mSearchSuggestionFragment);
        fragmentTransaction.commit();

    }


    /**
     * Received only between onResume and onPause; saves the keyword before starting the result
     * screen, passing it under "keyWord".
     */
    @Subscribe
    public void onRequestSearchAction(SearchActionRequestEvent searchActionRequestEvent) {
        SearchRecord searchRecord = new SearchRecord();
        searchRecord.setKeyword(String.valueOf(searchActionRequestEvent.keyword));
        searchRecord.save();
        Intent resultIntent = new Intent(SearchActivity_new.this, SearchResultActivity.class);
        resultIntent.putExtra("keyWord", searchActionRequestEvent.keyword);
        startActivity(resultIntent);

    }


    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Starts the result screen directly when the field is non-empty, without posting an event or
     * saving a record.
     */
    public void onSearchButtonClick(View view) {
        if (!TextUtils.isEmpty(mSearchView.getText())) {
            startActivity(new Intent(SearchActivity_new.this, SearchResultActivity.class));
        } else {
            BayramToastUtil.show(SearchActivity_new.this, R.string.warning_field_empty);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Trimming makes whitespace-only input count as blank, which shows the categories again.
        String keyword = newText.trim();
        // Each branch commits only if the target fragment is hidden; with suggestions already
        // showing, the last branch just posts a fresh request, e.g. for "sh" after "s".
        if (TextUtils.isEmpty(keyword) && categoryFragment != null && !categoryFragment.isVisible()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(mSearchSuggestionFragment);
            fragmentTransaction.show(categoryFragment);
            fragmentTransaction.commit();
        } else if (!TextUtils.isEmpty(keyword) && mSearchSuggestionFragment != null && !mSearchSuggestionFragment.isVisible()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(categoryFragment);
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
        // Subscription lives from resume to pause, so a search event posted while paused is not
        // handled here.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror the register call in onResume; unregistering an object Otto does not hold
        // throws.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Untrimmed text, so spaces alone still count as a query here, unlike in
        // onQueryTextChange.
        String currentText = String.valueOf(mSearchView.getText());
        if (!TextUtils.isEmpty(currentText)) {
            // The same text pressed twice posts once; new text posts and becomes mOldQuery.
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
        // Returns true only for the search action so the keyboard event is consumed; other actions
        // fall through to default handling.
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
