/*
 * Fetches search suggestions for a keyword and shows them in a vertical list. Keywords arrive as
 * bus events, but only while the fragment is resumed. Each keyword starts a new request, and that
 * request's callback remembers the keyword it was sent for. A reply is applied only if the
 * fragment is still attached and its keyword still equals the latest one in mKeyword. Failures
 * show a toast chosen by error kind and leave the list unchanged.
 */
package cn.lorrono.mall.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.SearchSuggestionListAdapter;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.SearchSuggestionRequestEvent;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.rest.model.SearchSuggestionRoot;
import cn.lorrono.mall.utils.BayramToastUtil;

import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchSuggestionFragment extends StateFragment {
    private static final String TAG = SearchSuggestionFragment.class.getSimpleName();

    private SearchSuggestionListAdapter mAdapter;
    /**
     * Starts as an empty root so the adapter has an object to hold when the view is built before
     * any reply has come.
     */
    private SearchSuggestionRoot mData = new SearchSuggestionRoot();
    /**
     * Latest keyword requested. Callbacks compare their own keyword against it to tell whether
     * their reply is stale.
     */
    private String mKeyword;

    public static SearchSuggestionFragment newInstance() {
        return new SearchSuggestionFragment();
    }

    public SearchSuggestionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_suggestion, container, false);
        RecyclerView searchSuggestionList = (RecyclerView) rootView.findViewById(R.id.search_suggestion_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        searchSuggestionList.setLayoutManager(layoutManager);
        // The adapter is built once per view. Later replies replace its data through setData or
        // clear rather than through mData.
        mAdapter = new SearchSuggestionListAdapter(getActivity(), mData);
        searchSuggestionList.setAdapter(mAdapter);
        return rootView;
    }

    @Subscribe
    public void requestSearch(SearchSuggestionRequestEvent event) {
        // Each callback keeps the keyword it was sent for. Replies for an older keyword are
        // dropped.
        mKeyword = event.keyword;
        getInfo(mKeyword);
    }

    private void getInfo(String key) {
        RestClient client = new RestClient(getActivity());
        // A new callback is made for every request, so each one captures the key it was sent with,
        // independent of later events.
        client.getSearchAPI().getSearchSuggestion(key, new SearchSuggestionCallback(key));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so keyword events posted while the
        // fragment is paused are not received.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    private class SearchSuggestionCallback implements Callback<SearchSuggestionRoot> {
        private final String mRequestKeyword;

        SearchSuggestionCallback(String keyword) {
            mRequestKeyword = keyword;
        }

        @Override
        public void success(SearchSuggestionRoot searchSuggestionRoot, Response response) {
            // Example: the user types "ab", then "abc". If the "ab" reply arrives after mKeyword
            // has become "abc", TextUtils.equals returns false and the reply is ignored.
            // TextUtils.equals also treats two nulls as equal.
            if (getActivity() != null && isAdded() && TextUtils.equals(mRequestKeyword, mKeyword)) {
                try {
                    if (searchSuggestionRoot.getResult()) {
                        // Data and the keyword it belongs to are handed to the adapter together,
                        // and only for the current keyword.
                        mAdapter.setData(searchSuggestionRoot);
                        mAdapter.setKeyWord(mRequestKeyword);
                    } else {
                        mAdapter.clear();
                        BayramToastUtil.show(getActivity(), searchSuggestionRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                    }
                } catch (NullPointerException e) {
                    mAdapter.clear();
                    BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Unlike success, failures are not checked against the keyword, so a late failure for
            // an old keyword still shows a toast.
            if (getActivity() != null && isAdded()) {
                switch (error.getKind()) {
                    case NETWORK:
                        BayramToastUtil.show(getActivity(), R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                        break;
                    case CONVERSION:
                        BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                        break;
                    case HTTP:
                        BayramToastUtil.show(getActivity(), R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                        break;
                    case UNEXPECTED:
                        BayramToastUtil.show(getActivity(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                        break;
                }
            }
        }
    }
}
