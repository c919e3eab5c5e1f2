/*
 * Builds the search start page with two keyword lists: past searches saved in the local
 * SearchRecord table and recommendations fetched from the server. The history list is rebuilt from
 * the database on every onResume and again after the delete button wipes the table, while
 * recommendations are requested once per view creation and added when SearchRecommendationCallback
 * succeeds. Every keyword view carries its keyword as its tag and gets its own
 * SearchItemClickListener built with the activity. Both builder methods read mRootView, which is
 * set in onCreateView, so they work only after the view exists.
 */
package cn.lorrono.mall.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.db.model.SearchRecord;
import cn.lorrono.mall.listener.SearchItemClickListener;
import cn.lorrono.mall.model.SearchRecomendation;
import cn.lorrono.mall.model.SearchRecommendationRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.widget.UyTextView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchHistoryFragment extends StateFragment {

    private static final String TAG = SearchHistoryFragment.class.getSimpleName();

    /**
     * Root of the inflated layout; both list builders look their containers up through it.
     */
    private View mRootView;

    public static SearchHistoryFragment newInstance() {
        SearchHistoryFragment fragment = new SearchHistoryFragment();
        return fragment;
    }

    /**
     * mandatory empty constructor
     */
    public SearchHistoryFragment() {
    }

    /**
     * The recommendation request is started here, so each newly created view asks the server
     * again.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_search_history, container, false);
        mRootView.findViewById(R.id.btn_delete_search_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After every record is deleted the rebuild finds none and hides the history
                // container.
                SearchRecord.deleteAll(SearchRecord.class);
                initSearchHistory();
            }
        });

        RestClient restClient = new RestClient(getActivity());
        restClient.getSearchAPI().getRecommendation(new SearchRecommendationCallback());

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initSearchHistory();
    }

    /**
     * init search history
     */
    private void initSearchHistory() {
        LinearLayout mSearchHistoryContainerLayout = (LinearLayout) mRootView.findViewById(R.id.search_history_container_LinearLayout);
        LinearLayout mSearchHistoryItemLayout = (LinearLayout) mSearchHistoryContainerLayout.findViewById(R.id.search_history_item_layout_LinearLayout);
        // Old item views are removed first, so repeated onResume calls do not stack duplicate
        // entries.
        mSearchHistoryItemLayout.removeAllViews();

        //get records from db
        List<SearchRecord> records = SearchRecord.find(SearchRecord.class, null, null, "keyword", "id DESC", "25");
        //if search history have record
        if (records.size() > 0) {
            mSearchHistoryContainerLayout.setVisibility(View.VISIBLE);
            //add records to search history item
            for (int i = 0; i < records.size(); i++) {
                View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_history, mSearchHistoryItemLayout, false);
                // Tag and text both hold the keyword.
                item.setTag(records.get(i).getKeyword());
                item.setOnClickListener(new SearchItemClickListener(getActivity()));
                UyTextView mKeywordTextView = (UyTextView) item.findViewById(R.id.item_search_history_UyTextView);
                mKeywordTextView.setText(records.get(i).getKeyword());
                mSearchHistoryItemLayout.addView(item);
            }
        } else {
            mSearchHistoryContainerLayout.setVisibility(View.GONE);
        }
    }

    private void initSearchRecommendation(List<SearchRecomendation> data) {
        LinearLayout mSearchRecommendationlayout = (LinearLayout) mRootView.findViewById(R.id.search_recommendation_layout_LinearLayout);
        // Adds items from the last list entry to the first; for data [a, b, c] the layout receives
        // c, b, a and then the label.
        for (int i = data.size() - 1; i >= 0; --i) {
            UyTextView mMostSearchedTextView = (UyTextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_most_searched, mSearchRecommendationlayout, false);
            mMostSearchedTextView.setText(data.get(i).getKeyword());
            mMostSearchedTextView.setTag(data.get(i).getKeyword());
            mMostSearchedTextView.setOnClickListener(new SearchItemClickListener(getActivity()));
            mSearchRecommendationlayout.addView(mMostSearchedTextView);
        }
        // The label is built in code with a fixed color and font file instead of being inflated,
        // and is added after all recommendation items.
        UyTextView mMostSearchedTextView = new UyTextView(getContext());
        mMostSearchedTextView.setText(getText(R.string.label_most_searched));
        mMostSearchedTextView.setTextColor(Color.parseColor("#333333"));
        mMostSearchedTextView.setFontName("UKIJTuzTom.ttf");
        mSearchRecommendationlayout.addView(mMostSearchedTextView);
    }

    private class SearchRecommendationCallback implements Callback<SearchRecommendationRoot> {
        @Override
        public void success(SearchRecommendationRoot searchRecommendationRoot, Response response) {
            if (getActivity() != null && isAdded()) {
                // A missing result flag or data list in the server reply lands in this catch and
                // shows a server data error instead of crashing.
                try {
                    if (searchRecommendationRoot.getResult())
                        initSearchRecommendation(searchRecommendationRoot.getData());
                    else
                        BayramToastUtil.show(getActivity(), searchRecommendationRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                } catch (NullPointerException e) {
                    BayramToastUtil.show(getActivity(), R.string
                                    .server_data_error,
                            BayramToastUtil.MessageType.ERROR);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() != null && isAdded()) {
                // Each error kind maps to one toast; unlike the return form, HTTP errors are not
                // split by status code.
                switch (error.getKind()) {
                    case NETWORK:
                        BayramToastUtil.show(getActivity(), R.string
                                        .error_not_connected_to_the_internet,
                                BayramToastUtil.MessageType.WARNING);
                        break;
                    case CONVERSION:
                        BayramToastUtil.show(getActivity(), R.string
                                        .server_data_error,
                                BayramToastUtil.MessageType.ERROR);
                        break;
                    case HTTP:
                        BayramToastUtil.show(getActivity(), R.string
                                        .server_response_error,
                                BayramToastUtil.MessageType.ERROR);
                        break;
                    case UNEXPECTED:
                        BayramToastUtil.show(getActivity(), R.string
                                        .unknown_error,
                                BayramToastUtil.MessageType.ERROR);
                        break;
                }
            }
        }
    }

}
