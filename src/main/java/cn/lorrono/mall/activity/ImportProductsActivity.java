/*
 * Lists imported goods in a two-column RecyclerView fed by ImportsListAdapter, with a banner
 * loaded by a separate request. Each product page is requested with the current sort, price order,
 * page and classify id. ImportsScrollListener asks for the next page on scroll, and reload starts
 * again from page 1 after a sort or classify change. Each callback remembers whether its request
 * was for the first page: that page resets the footer and picks the content or empty page, while
 * later pages append rows or end the list. StateActivity's loading, error and empty pages cover
 * the list while there is nothing to show.
 */
package cn.lorrono.mall.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.ImportsListAdapter;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ClassifyItemSelectedEvent;
import cn.lorrono.mall.fragment.ImportClassifyDialogFragment;
import cn.lorrono.mall.listener.EndlessRecyclerOnScrollListener;
import cn.lorrono.mall.model.ImportProductsBastInfoRoot;
import cn.lorrono.mall.model.Product;
import cn.lorrono.mall.model.ProductsListDataRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;

import com.squareup.otto.Subscribe;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Imported goods: the import banner above the sort tabs, then the goods of the chosen classify,
 * sorted and paged. The sort tabs report through onSortItemSelected; the classify dialog answers
 * on the bus.
 */
public class ImportProductsActivity extends StateActivity implements View.OnClickListener {

    private ImportsListAdapter mAdapter;
    private EndlessRecyclerOnScrollListener mScrollListener;
    /**
     * ID sort with no price order is the starting state.
     */
    private ImportsListAdapter.SortType mSortType = ImportsListAdapter.SortType.ID;
    /**
     * "desc" or "asc" for the price sorts, null otherwise.
     */
    private String mOrderType;
    /**
     * 0 until a classify is picked in the dialog.
     */
    private long mClassifyId;
    /**
     * Page of the next request, starting at 1; set by the scroll listener or reset by reload.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_products);
        findViewById(R.id.btn_retry).setOnClickListener(this);
        mAdapter = new ImportsListAdapter(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Banner, sort tabs and footer take the whole row; products sit two to a row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type 8 rows take 1 of the 2 spans, so two of them share a row; every other type
                // takes both spans.
                return mAdapter.getItemViewType(position) == 8 ? 1 : 2;
            }
        });
        RecyclerView listView = (RecyclerView) findViewById(R.id.list_import_products);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(mAdapter);
        mScrollListener = new ImportsScrollListener(layoutManager);
        listView.addOnScrollListener(mScrollListener);
        setContent(listView);
        setLoadingStatePage(R.id.loading_state_Page);
        setErrorStatePage(R.id.error_state_Page);
        setEmptyStatePage(R.id.empty_state_page);
        // The loading page stays until the first product page answers; the banner answer does not
        // dismiss it.
        showLoadingPage();
        new RestClient(this).getPageApi().getImportBannerBanner(new ImportBannerCallback());
        requestProducts();
    }

    private void requestProducts() {
        // String.valueOf on a null order gives the text "null", so the non-price sorts send that.
        // The callback learns whether this is page 1 when the request starts, so a later change of
        // mCurrentPage cannot alter how its answer is handled.
        new RestClient(this).getPageApi().getImportProductInfo(mSortType.toString(), String.valueOf(mOrderType),
                mCurrentPage, mClassifyId, new ImportProductsCallback(mCurrentPage == 1));
    }

    /**
     * A new sort or classify starts again from the first page.
     */
    private void reload() {
        mCurrentPage = 1;
        // The scroll listener keeps its own page count and totals; resetting them together with
        // mCurrentPage keeps its next load in step with the new list.
        mScrollListener.setCurrentPage(1);
        mScrollListener.setPreviousTotal(0);
        mScrollListener.setLoading(true);
        requestProducts();
    }

    public void onRetry() {
        requestProducts();
    }

    public void onSortItemSelected(ImportsListAdapter.SortType sortType) {
        // The all-category tab opens the classify dialog and leaves the sort and list as they are;
        // the dialog's choice comes back through classifyItemSelected.
        if (sortType == ImportsListAdapter.SortType.ALL_CATEGORY) {
            ImportClassifyDialogFragment.newInstance().show(getSupportFragmentManager(), "ImportClassifyDialog");
            return;
        }
        mSortType = sortType;
        // For example, HIGH_PRICE sends "desc", LOW_PRICE sends "asc", and any other sort sends
        // null.
        mOrderType = sortType == ImportsListAdapter.SortType.HIGH_PRICE ? "desc"
                : sortType == ImportsListAdapter.SortType.LOW_PRICE ? "asc" : null;
        reload();
    }

    @Subscribe
    public void classifyItemSelected(ClassifyItemSelectedEvent event) {
        // The sort and price order stay as they were; only the classify changes before the reload.
        mClassifyId = event.getClassifyId();
        reload();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_retry) {
            dismissErrorPage();
            showLoadingPage();
            onRetry();
        }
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

    private class ImportBannerCallback implements Callback<ImportProductsBastInfoRoot> {
        @Override
        public void success(ImportProductsBastInfoRoot root, Response response) {
            try {
                // A false result just leaves the list without a banner.
                if (root.getResult()) {
                    mAdapter.setBanner(root.getData().getBanner().getImg());
                }
            } catch (NullPointerException e) {
                BayramToastUtil.show(ImportProductsActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // The goods request reports the connection problem; the list shows without a banner.
        }
    }

    private class ImportProductsCallback implements Callback<ProductsListDataRoot> {
        private final boolean mFirstPage;

        ImportProductsCallback(boolean firstPage) {
            mFirstPage = firstPage;
        }

        @Override
        public void success(ProductsListDataRoot root, Response response) {
            try {
                if (!root.getResult()) {
                    // Only a refused first page swaps the list for the error page; a refused later
                    // page keeps the rows and just shows the message.
                    if (mFirstPage) {
                        dismissLoadingPage();
                        dismissContent();
                        showErrorPage();
                    }
                    BayramToastUtil.show(ImportProductsActivity.this, root.getMessage(), BayramToastUtil.MessageType.WARNING);
                    return;
                }
                List<Product> products = root.getData().getData();
                dismissLoadingPage();
                dismissErrorPage();
                if (mFirstPage) {
                    // A fresh list starts with a loading footer for the next page.
                    mAdapter.hasFooter = true;
                    mAdapter.footerType = ImportsListAdapter.FooterType.LOADING;
                    mAdapter.setProducts(products, true);
                    if (products.isEmpty()) {
                        dismissContent();
                        showEmptyPage();
                    } else {
                        dismissEmptyPage();
                        showContent();
                    }
                } else if (products.isEmpty()) {
                    mAdapter.footerType = ImportsListAdapter.FooterType.END;
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.setProducts(products);
                }
            } catch (NullPointerException e) {
                BayramToastUtil.show(ImportProductsActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // With no rows yet, the whole list gives way to the error page; otherwise only the
            // footer shows the error.
            if (mAdapter.getItemCount() == 0) {
                dismissLoadingPage();
                dismissContent();
                showErrorPage();
            } else {
                mAdapter.footerType = ImportsListAdapter.FooterType.ERROR;
                mAdapter.notifyDataSetChanged();
            }
            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil.show(ImportProductsActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(ImportProductsActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    BayramToastUtil.show(ImportProductsActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(ImportProductsActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }

    private class ImportsScrollListener extends EndlessRecyclerOnScrollListener {
        ImportsScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int currentPage) {
            // The listener's page number becomes the page of the next request.
            mCurrentPage = currentPage;
            requestProducts();
        }
    }
}
