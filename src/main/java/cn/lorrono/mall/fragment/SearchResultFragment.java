/*
 * Shows paged product search results for one keyword in a two-column grid, with a sort bar that
 * switches between sale, price (toggling high and low) and id ordering. The keyword comes from the
 * fragment arguments. onCreateView wires the sort bar, adapter, grid and scroll listener, then
 * sends the first page request, whose callback fills the adapter and switches between the loading,
 * error and content views inherited from StateFragment. Later pages come through onLoadMore, which
 * stores the page in mCurrentPage and reuses the same request. A sort change resets paging to page
 * one and goes through a separate callback that also closes a loading dialog.
 */
package cn.lorrono.mall.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.SearchResultListAdapter;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.NoSearchResultEvent;
import cn.lorrono.mall.listener.EndlessRecyclerOnScrollListener;
import cn.lorrono.mall.model.ProductsListDataRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchResultFragment extends StateFragment implements View.OnClickListener {

    /**
     * Kept in a field so requestSearchSortInfo can reset its loading flag, previous total and
     * current page whenever the sort order changes.
     */
    public SearchResultListScrollListener mSearchResultScrollListener;
    private SearchResultListAdapter mAdapter;

    private ViewGroup mSortLayout;
    /**
     * Page number sent with every request: starts at 1, is overwritten by onLoadMore and is reset
     * to 1 by requestSearchSortInfo.
     */
    private int mCurrentPage = 1;

    private String mKeyword;
    /**
     * Defaults to ID, which is the tab setSortLayoutSelected highlights when the view is first
     * built.
     */
    private SortType mSortType = SortType.ID;
    /**
     * Set to "asc" or "desc" only for the two price sorts and back to null for sale and id, so the
     * sort direction lives here rather than in SortType.
     */
    private String mOrderType;

    /**
     * The keyword is stored under the "Keyword" argument key, which onCreate reads back.
     */
    public static SearchResultFragment newInstance(@NonNull String keyword) {
        SearchResultFragment searchResultFragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("Keyword", keyword);
        searchResultFragment.setArguments(args);
        return searchResultFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mKeyword stays null; the first request still sends it, while
        // requestSearchSortInfo then sends nothing.
        if (getArguments() != null) {
            mKeyword = getArguments().getString("Keyword");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_result, container, false);

        rootView.findViewById(R.id.btn_retry).setOnClickListener(this);

        mSortLayout = (ViewGroup) rootView.findViewById(R.id.sort_layout_activity_result);

        // Every direct child of the sort bar gets the same listener, which dispatches by view id;
        // a child whose id matches none of its three cases does nothing on click.
        for (int i = 0; i < mSortLayout.getChildCount(); i++) {
            mSortLayout.getChildAt(i).setOnClickListener(new SearchResultSortLayoutClickListener());
        }

        // Must run after mSortLayout is assigned, because setSortLayoutSelected looks its tabs up
        // inside it.
        setSortLayoutSelected();

        // Two spans per row; SearchResultListSpanSizeLookUp lets the footer row take both.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new SearchResultListSpanSizeLookUp());

        mAdapter = new SearchResultListAdapter(this);

        //Grid List view init
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.list_search_result_fragment);
        listView.setAdapter(mAdapter);
        listView.addItemDecoration(new SearchResultListItemDecoration());
        listView.setLayoutManager(layoutManager);
        mSearchResultScrollListener = new SearchResultListScrollListener(layoutManager);
        listView.addOnScrollListener(mSearchResultScrollListener);

        // The first page is requested while the view is still being built; the callback checks
        // isAdded before touching any view.
        requestSearchInfo();
        setContent(listView);

        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading page stays up until SearchResultCallback receives a non-empty page or a
        // failure.
        showLoadingPage();
    }

    /**
     * Sends the keyword, the server sort key from SortType.toString, the order type and the
     * current page. String.valueOf turns a null mOrderType into the text "null". Both the first
     * page and every later page are handled by SearchResultCallback.
     */
    private void requestSearchInfo() {
        RestClient client = new RestClient(getActivity());
        client.getSearchAPI().getSearchResult(mKeyword, mSortType.toString(), String.valueOf(mOrderType), mCurrentPage, new SearchResultCallback());
    }

    public void onRetry() {
        requestSearchInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry hides the error page, shows the loading page and repeats the request with the
            // current page and sort.
            case R.id.btn_retry:
                dismissErrorPage();
                showLoadingPage();
                onRetry();
                break;
        }
    }

    /**
     * The price tab toggles on every tap: from HIGH_PRICE it goes to LOW_PRICE with "asc"; from
     * any other type it goes to HIGH_PRICE with "desc". For example, ID then tap gives HIGH_PRICE,
     * tap again gives LOW_PRICE, tap again gives HIGH_PRICE. The sale and id tabs do nothing when
     * already selected, so no dialog or request is sent.
     */
    private class SearchResultSortLayoutClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_type_price:
                    // The dialog is opened before the request; SearchResultSortCallback closes it
                    // through dismissDialog on both success and failure.
                    showDialog();
                    if (mSortType == SortType.HIGH_PRICE) {
                        mSortType = SortType.LOW_PRICE;
                        mOrderType = "asc";
                    } else {
                        mSortType = SortType.HIGH_PRICE;
                        mOrderType = "desc";
                    }
                    setSortLayoutSelected();
                    requestSearchSortInfo();
                    break;
                case R.id.layout_type_sale:
                    if (mSortType != SortType.SALE) {
                        showDialog();
                        mSortType = SortType.SALE;
                        mOrderType = null;
                        setSortLayoutSelected();
                        requestSearchSortInfo();

                    }
                    break;
                case R.id.layout_type_id:
                    if (mSortType != SortType.ID) {
                        showDialog();
                        mSortType = SortType.ID;
                        mOrderType = null;
                        setSortLayoutSelected();
                        requestSearchSortInfo();
                    }
                    break;
            }
        }
    }

    /**
     * For the current mSortType, selects the matching tab label and shows its underline, while
     * deselecting the other two labels and hiding their underlines. The price icon shows a high or
     * low arrow only for the two price sorts and the neutral icon otherwise.
     */
    private void setSortLayoutSelected() {
        ViewGroup sortBySell = (ViewGroup) mSortLayout.findViewById(R.id.layout_type_sale);
        ViewGroup sortByPrice = (ViewGroup) mSortLayout.findViewById(R.id.layout_type_price);
        ViewGroup sortByNew = (ViewGroup) mSortLayout.findViewById(R.id.layout_type_id);
        ImageView icSortTypeByPrice = (ImageView) sortByPrice.findViewById(R.id.ic_sort_type_price);
        switch (mSortType) {
            case SALE:
                sortByPrice.findViewById(R.id.tv_type_price).setSelected(false);
                sortByPrice.findViewById(R.id.line_type_price).setVisibility(View.GONE);
                sortByNew.findViewById(R.id.tv_type_id).setSelected(false);
                sortByNew.findViewById(R.id.line_type_id).setVisibility(View.GONE);
                sortBySell.findViewById(R.id.tv_type_sell).setSelected(true);
                sortBySell.findViewById(R.id.line_type_sell).setVisibility(View.VISIBLE);
                icSortTypeByPrice.setImageResource(R.mipmap.ic_sort_none);
                break;
            case ID:
                sortByPrice.findViewById(R.id.tv_type_price).setSelected(false);
                sortByPrice.findViewById(R.id.line_type_price).setVisibility(View.GONE);
                sortBySell.findViewById(R.id.tv_type_sell).setSelected(false);
                sortBySell.findViewById(R.id.line_type_sell).setVisibility(View.GONE);
                sortByNew.findViewById(R.id.tv_type_id).setSelected(true);
                sortByNew.findViewById(R.id.line_type_id).setVisibility(View.VISIBLE);
                icSortTypeByPrice.setImageResource(R.mipmap.ic_sort_none);
                break;
            case HIGH_PRICE:
                sortBySell.findViewById(R.id.tv_type_sell).setSelected(false);
                sortBySell.findViewById(R.id.line_type_sell).setVisibility(View.GONE);
                sortByNew.findViewById(R.id.tv_type_id).setSelected(false);
                sortByNew.findViewById(R.id.line_type_id).setVisibility(View.GONE);
                sortByPrice.findViewById(R.id.tv_type_price).setSelected(true);
                sortByPrice.findViewById(R.id.line_type_price).setVisibility(View.VISIBLE);
                icSortTypeByPrice.setImageResource(R.mipmap.ic_sort_high_price);
                break;
            case LOW_PRICE:
                sortBySell.findViewById(R.id.tv_type_sell).setSelected(false);
                sortBySell.findViewById(R.id.line_type_sell).setVisibility(View.GONE);
                sortByNew.findViewById(R.id.tv_type_id).setSelected(false);
                sortByNew.findViewById(R.id.line_type_id).setVisibility(View.GONE);
                sortByPrice.findViewById(R.id.tv_type_price).setSelected(true);
                sortByPrice.findViewById(R.id.line_type_price).setVisibility(View.VISIBLE);
                icSortTypeByPrice.setImageResource(R.mipmap.ic_sort_low_price);
                break;
        }
    }

    /**
     * Resets paging so the new order starts from page 1, and resets the scroll listener's loading
     * flag and previous total before the request is sent.
     */
    private void requestSearchSortInfo() {
        mCurrentPage = 1;
        mSearchResultScrollListener.setLoading(true);
        mSearchResultScrollListener.setPreviousTotal(0);
        // The request is skipped when no keyword was passed in the arguments.
        if (mKeyword != null) {
            RestClient client = new RestClient(getActivity());
            client.getSearchAPI().getSearchResult(mKeyword, mSortType.toString(), String.valueOf(mOrderType), mCurrentPage, new SearchResultSortCallback());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration is held only between onResume and onPause, so the fragment receives bus
        // events only while resumed.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    /**
     * Each call shows a new dialog instance under the tag "loadingDialog", which dismissDialog
     * looks up.
     */
    private void showDialog() {
        DialogFragment dialogFragment = LoadingDialogFragment.newInstance();
        dialogFragment.show(getActivity().getSupportFragmentManager(), "loadingDialog");
    }

    public void dismissDialog() {
        // Does nothing when no fragment with that tag is currently attached.
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("loadingDialog");
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }

    /**
     * Handles the first page and every page requested through onLoadMore or retry.
     */
    private class SearchResultCallback implements Callback<ProductsListDataRoot> {

        @Override
        public void success(ProductsListDataRoot productsListDataRoot, Response response) {
            // The response can arrive after the fragment has been detached; returning here leaves
            // the views untouched.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            try {
                if (productsListDataRoot.getResult()) {
                    if (productsListDataRoot.getData().getData().size() > 0) {
                        mAdapter.setProducts(productsListDataRoot.getData().getData());
                        dismissLoadingPage();
                        dismissErrorPage();
                        showContent();
                        // The footer is added only once, when the list first reaches six items.
                        // For example, a first page of 10 products adds a LOADING footer, while a
                        // page of 4 leaves the list without one.
                        if (!mAdapter.hasFooter && mAdapter.getItemCount() >= 6) {
                            mAdapter.hasFooter = true;
                            mAdapter.footerType = SearchResultListAdapter.FooterType.LOADING;
                            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                        }
                    } else {
                        // An empty page means no more results, so the footer switches to END.
                        mAdapter.footerType = SearchResultListAdapter.FooterType.END;
                        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                    }

                } else {
                    // A false result posts NoSearchResultEvent for other bus subscribers and shows
                    // the server's message as a warning.
                    BusProvider.getInstance().post(new NoSearchResultEvent());
                    BayramToastUtil.show(getActivity(), productsListDataRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }
            } catch (NullPointerException e) {
                BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
            }

        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            // With nothing loaded yet, the full error page with its retry button replaces the
            // content; otherwise the already loaded items stay and only the footer shows ERROR.
            if (mAdapter.getItemCount() == 0) {
                dismissLoadingPage();
                dismissContent();
                showErrorPage();
            } else {
                mAdapter.footerType = SearchResultListAdapter.FooterType.ERROR;
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            }
            // The toast text is chosen from the Retrofit error kind.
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

    /**
     * Handles the page-one response after a sort change.
     */
    private class SearchResultSortCallback implements Callback<ProductsListDataRoot> {

        @Override
        public void success(ProductsListDataRoot productsListDataRoot, Response response) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            // The dialog is closed before parsing, so it also closes when the catch block below
            // runs.
            dismissDialog();
            try {
                if (productsListDataRoot.getResult()) {
                    if (productsListDataRoot.getData().getData().size() > 0) {
                        // The true flag is passed to the adapter for sorted results, and the
                        // scroll listener's page is set to mCurrentPage, which is 1 at this point.
                        mAdapter.setProducts(productsListDataRoot.getData().getData(), true);
                        mSearchResultScrollListener.setCurrentPage(mCurrentPage);
                        // A list of six or more items gets a LOADING footer; a shorter list drops
                        // the footer.
                        if (mAdapter.getItemCount() >= 6) {
                            mAdapter.hasFooter = true;
                            mAdapter.footerType = SearchResultListAdapter.FooterType.LOADING;
                            mAdapter.setProducts(productsListDataRoot.getData().getData(), true);
                            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                        } else {
                            mAdapter.hasFooter = false;
                            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                        }
                    } else {
                        // On an empty page, a fixed warning toast is shown only when the server's
                        // last page equals its current page; the list itself is left unchanged.
                        if (productsListDataRoot.getData().getLastPage() == productsListDataRoot.getData().getCurrentPage()) {
                            BayramToastUtil.show(getContext(), "کەچۈرۈڭ بۇ تۈرگە مۇناسىۋەتلىك مەزمۇن يوق!", BayramToastUtil.MessageType.WARNING);
                        }

                    }

                } else {
                    // A false result marks the footer ERROR and shows the server's message.
                    mAdapter.footerType = SearchResultListAdapter.FooterType.ERROR;
                    mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                    BayramToastUtil.show(getActivity(), productsListDataRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }
            } catch (NullPointerException e) {
                // Missing fields in the response are reported as a server data error, and the
                // footer is set to END.
                BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.WARNING);
                mAdapter.footerType = SearchResultListAdapter.FooterType.END;
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            }

        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            // On failure the dialog is closed and the whole list is redrawn with an ERROR footer.
            dismissDialog();
            mAdapter.footerType = SearchResultListAdapter.FooterType.ERROR;
            mAdapter.notifyDataSetChanged();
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

    private class SearchResultListScrollListener extends EndlessRecyclerOnScrollListener {

        public SearchResultListScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int currentPage) {
            mCurrentPage = currentPage;
            requestSearchInfo();
        }
    }

    private class SearchResultListItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Even layout positions are the left column: 10dp outer left and 5dp inner right. Odd
            // positions get 5dp left and 10dp right. This gives 10dp outer margins, a 5+5 = 10dp
            // gap between columns, and 5dp top and bottom.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.top = (int) DimenUtil.convertToPixelFromDip(getActivity(), 5);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(getActivity(), 10);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(getActivity(), 5);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(getActivity(), 5);
            } else {
                outRect.top = (int) DimenUtil.convertToPixelFromDip(getActivity(), 5);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(getActivity(), 5);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(getActivity(), 10);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(getActivity(), 5);
            }

            // The full-width footer gets no margins at all, replacing the column offsets set
            // above.
            if (mAdapter.hasFooter && parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.top = (int) DimenUtil.convertToPixelFromDip(getActivity(), 0);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(getActivity(), 0);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(getActivity(), 0);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(getActivity(), 0);
            }

        }

    }

    private class SearchResultListSpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            //Footer item is full spanned
            return (mAdapter.hasFooter && position == mAdapter.getItemCount() - 1) ? 2 : 1;
        }
    }

    /**
     * toString returns the sort key sent to the server. HIGH_PRICE and LOW_PRICE both send
     * "price", so the two price sorts differ only by mOrderType.
     */
    public enum SortType {
        SALE("sale"), HIGH_PRICE("price"), LOW_PRICE("price"), ID("id");

        private final String sortType;

        SortType(String sortType) {
            this.sortType = sortType;
        }

        @Override
        public String toString() {
            return sortType;
        }
    }
}
