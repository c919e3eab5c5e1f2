/*
 * Shows a two-column grid of products for one category passed in the launching intent, with sale
 * and price sort tabs, a sub-category picker and endless paging. onCreate wires the sort tabs,
 * grid and scroll listener, then requests page 1. CategoryResultCallback handles that first page,
 * later scroll-triggered pages and retries, while CategoryResultSortInfo handles the page-1 reload
 * after a sort tab or a sub-category event changes the query. Every request reads the shared
 * fields mCategoryId, mClassifyId, mSortType, mOrderType and mCurrentPage, so each must be set
 * before the request that uses it. The loading, error, empty and content pages and the adapter's
 * footer report progress, and a modal loading dialog covers each re-sort until its callback
 * dismisses it.
 */
package cn.lorrono.mall.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.CategoryResultListAdapter;
import cn.lorrono.mall.constant.Constants;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ClassifyItemSelectedEvent;
import cn.lorrono.mall.event.NoSearchResultEvent;
import cn.lorrono.mall.fragment.CategoryClassifyDialogFragment;
import cn.lorrono.mall.fragment.LoadingDialogFragment;
import cn.lorrono.mall.listener.EndlessRecyclerOnScrollListener;
import cn.lorrono.mall.model.ProductsListDataRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategoryChildActivity extends StateActivity implements View.OnClickListener {
    /**
     * The event and sort paths share this listener and reset its previous total, loading flag and
     * current page before a page-1 reload.
     */
    public CategoryResultScrollListener mCategoryResultScrollListener;
    private String mCategoryName;
    private int mCategoryId;
    private int mClassifyId;
    private CategoryResultListAdapter mAdapter;
    /**
     * Page number sent with every request; it starts at 1, is set by onLoadMore for further pages
     * and is reset to 1 whenever the query changes.
     */
    private int mCurrentPage = 1;
    private RecyclerView listView;
    /**
     * Direction for price sorting: "desc" for HIGH_PRICE, "asc" for LOW_PRICE, null otherwise; it
     * goes through String.valueOf, so a null is sent as the text "null".
     */
    private String mOrderType;
    /**
     * Starts at ID, which has no case in setSortLayoutSelected, so no sort tab looks selected
     * until the user taps one.
     */
    private SortType mSortType = SortType.ID;
    private ViewGroup mSortLayout;
    private FrameLayout btnTop;
    /**
     * Running sum of vertical scroll deltas in pixels; it drives the back-to-top button and is
     * zeroed when that button jumps to the top.
     */
    private int mDy = 0;
    private Animation mInAnimation = null;
    private Animation mOutAnimation = null;
    /**
     * Records whether btnTop is shown, so the in and out animations run once per change rather
     * than on every scroll event.
     */
    private boolean isShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_child);
        if (getIntent() != null) {
            // A missing extra leaves -1, which makes both request methods skip the network call,
            // so the screen stays on the loading page.
            mCategoryId = getIntent().getIntExtra("categoryId", -1);
            mCategoryName = getIntent().getStringExtra(Constants.EXTRA_CATEGORY_NAME);
        }
        btnTop = (FrameLayout) findViewById(R.id.btn_list_top);
        UyTextView title = (UyTextView) findViewById(R.id.title);
        setEllipsize(title);
        title.setText(mCategoryName);
        mInAnimation = AnimationUtils.loadAnimation(this, R.anim.btn_top_in_anim);
        mOutAnimation = AnimationUtils.loadAnimation(this, R.anim.btn_top_out_anim);
        findViewById(R.id.btn_retry).setOnClickListener(this);
        mSortLayout = (ViewGroup) findViewById(R.id.sort_layout_category_product);
        // Every direct child of the sort bar gets the same listener, which tells tabs apart by
        // view id; children with other ids do nothing.
        for (int i = 0; i < mSortLayout.getChildCount(); i++) {
            mSortLayout.getChildAt(i).setOnClickListener(new CategoryResultSortItemClickListener());
        }
        // With the initial ID type this matches no case and changes nothing; it runs again after
        // each tab tap.
        setSortLayoutSelected();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // Lets the footer row span both columns; see SearchResultListSpanSizeLookUp.
        gridLayoutManager.setSpanSizeLookup(new SearchResultListSpanSizeLookUp());
        mAdapter = new CategoryResultListAdapter(this);
        listView = (RecyclerView) findViewById(R.id.list_category_product);
        listView.setAdapter(mAdapter);
        listView.addItemDecoration(new CategoryChildActivity.SearchResultListItemDecoration());
        listView.setLayoutManager(gridLayoutManager);
        // Kept in a field so the sort and sub-category paths can reset its paging state later.
        mCategoryResultScrollListener = new CategoryResultScrollListener(gridLayoutManager);
        listView.addOnScrollListener(mCategoryResultScrollListener);
        // The response arrives later through CategoryResultCallback, after onCreate has registered
        // the state pages below.
        requestCategoryProducts();
        btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.scrollToPosition(0);
                //跳到第一条数据的时候，清空之前滚动的dy的位置为0 重新计算
                // 否则上滑不会出现返回顶部的按钮
                mDy = 0;
            }
        });
        setContent(listView);
        setErrorStatePage(R.id.error_state_Page);
        setEmptyStatePage(R.id.empty_state_page);
        setLoadingStatePage(R.id.loading_state_Page);
        // Loading stays visible until CategoryResultCallback swaps in the content, empty or error
        // page.
        showLoadingPage();
    }

    //标题栏文字单行显示，超出部分以省略号结尾
    private void setEllipsize(TextView title) {
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
    }


    /**
     * Requests the page in mCurrentPage with the current category, sub-category, sort and order;
     * the first load, retries and load-more all use it and are answered by CategoryResultCallback.
     */
    private void requestCategoryProducts() {
        if (mCategoryId != -1) {
            RestClient client = new RestClient(this);
            client.getCategoryAPI().getCategoryProducts(mCategoryId, mClassifyId, mSortType.toString(),String.valueOf(mOrderType), mCurrentPage, new CategoryResultCallback());
        }
    }

    /**
     * Re-requests the same mCurrentPage, so a failed load-more page is fetched again rather than
     * skipped.
     */
    public void onRetry() {
        requestCategoryProducts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // Swaps the error page back to the loading page before re-requesting, matching
                // what the first load shows.
                dismissErrorPage();
                showLoadingPage();
                onRetry();
                break;
            default:
                break;
        }
    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Only delivered while the activity is resumed, since bus registration follows onResume and
     * onPause. A new sub-category restarts paging at page 1 and reloads through
     * CategoryResultSortInfo behind the loading dialog.
     */
    @Subscribe//分类项被点击的事件
    public void classifyItemSelected(ClassifyItemSelectedEvent event) {
        mClassifyId = (int) event.getClassifyId();
        mCurrentPage = 1;
        mCategoryResultScrollListener.setPreviousTotal(0);
        mCategoryResultScrollListener.setLoading(true);
        showDialog();
        requestCategorySortInfo();
    }

    // 设置排序按钮选择状态
    private void setSortLayoutSelected() {
        ViewGroup sortBySell = (ViewGroup) findViewById(R.id.layout_type_sale);
        ViewGroup sortByPrice = (ViewGroup) findViewById(R.id.layout_type_price);
        final ImageView icSortTypeByPrice = (ImageView) sortByPrice.findViewById(R.id.ic_sort_type_price);
        switch (mSortType) {
            case SALE:
                //文字黑色
                sortByPrice.findViewById(R.id.tv_type_price).setSelected(false);
                //线不显示
                sortByPrice.findViewById(R.id.line_type_price).setVisibility(View.GONE);
                //文字蓝色
                sortBySell.findViewById(R.id.tv_type_sell).setSelected(true);
                //线可显，在布局中有占位大小
                sortBySell.findViewById(R.id.line_type_sell).setVisibility(View.VISIBLE);
                //icon没有任何显示
                icSortTypeByPrice.setImageResource(R.mipmap.ic_sort_none);
                break;
            // HIGH_PRICE and LOW_PRICE share the same tab styling and differ only in the arrow
            // icon.
            case HIGH_PRICE:
                //文字黑色
                sortBySell.findViewById(R.id.tv_type_sell).setSelected(false);
                //线不显示
                sortBySell.findViewById(R.id.line_type_sell).setVisibility(View.GONE);
                //文字蓝色
                sortByPrice.findViewById(R.id.tv_type_price).setSelected(true);
                //线可显，在布局中有占位大小
                sortByPrice.findViewById(R.id.line_type_price).setVisibility(View.VISIBLE);
                icSortTypeByPrice.setImageResource(R.mipmap.ic_sort_high_price);
                break;
            case LOW_PRICE:
                //文字黑色
                sortBySell.findViewById(R.id.tv_type_sell).setSelected(false);
                //线不显示
                sortBySell.findViewById(R.id.line_type_sell).setVisibility(View.GONE);
                //文字蓝色
                sortByPrice.findViewById(R.id.tv_type_price).setSelected(true);
                //可显，在布局中有占位大小
                sortByPrice.findViewById(R.id.line_type_price).setVisibility(View.VISIBLE);
                icSortTypeByPrice.setImageResource(R.mipmap.ic_sort_low_price);
                break;
        }
    }

    /**
     * Opens the sub-category picker for mCategoryId under the tag subCategoryDialog.
     */
    private void showSubCategoryDialog() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        CategoryClassifyDialogFragment.newInstance(mCategoryId).show(fragmentTransaction, "subCategoryDialog");
    }

    /**
     * Page-1 reload for a changed sort or sub-category: it resets the page and the listener's
     * previous total and loading flag before the request, and CategoryResultSortInfo answers it.
     */
    private void requestCategorySortInfo() {
        mCurrentPage = 1;
        mCategoryResultScrollListener.setLoading(true);
        mCategoryResultScrollListener.setPreviousTotal(0);
        if (mCategoryId != -1) {
            RestClient client = new RestClient(this);
            client.getCategoryAPI().getCategoryProducts(mCategoryId, mClassifyId, mSortType.toString(),String.valueOf(mOrderType), mCurrentPage, new CategoryResultSortInfo());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with register in onResume, so bus events are not delivered to this activity while
        // it is paused.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    /**
     * Shows a non-cancelable loading dialog under the tag loadingDialog; dismissDialog finds it
     * again by that tag.
     */
    private void showDialog() {
        DialogFragment dialogFragment = LoadingDialogFragment.newInstance();
        dialogFragment.show(getSupportFragmentManager(), "loadingDialog");
        dialogFragment.setCancelable(false);
    }

    /**
     * Does nothing when no dialog with that tag is attached, so both callbacks call it
     * unconditionally, including after requests that never showed one.
     */
    public void dismissDialog() {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("loadingDialog");
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }

    /**
     * Sort keys sent to the server through toString; HIGH_PRICE and LOW_PRICE both send "price",
     * so the direction travels separately in mOrderType.
     */
    public enum SortType {
        SALE("sale"),
        HIGH_PRICE("price"),
        ALL_CATEGORY("all_category"),
        LOW_PRICE("price"),
        ID("id");

        private final String sortType;

        SortType(String sortType) {
            this.sortType = sortType;
        }

        @Override
        public String toString() {
            return sortType;
        }
    }

    private class CategoryResultSortItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_type_sale:
                    // Tapping the already active sale tab is ignored; otherwise the order
                    // direction is cleared, since sale sorting sends none.
                    if (mSortType != SortType.SALE) {
                        showDialog();
                        mSortType = SortType.SALE;
                        mOrderType=null;
                        setSortLayoutSelected();
                        requestCategorySortInfo();
                    }
                    break;
                // The price tab toggles: from HIGH_PRICE it goes to LOW_PRICE with asc, from any
                // other type to HIGH_PRICE with desc. Example: starting from ID, three taps give
                // desc, then asc, then desc again.
                case R.id.layout_type_price:
                    showDialog();
                    if (mSortType == SortType.HIGH_PRICE) {
                        mSortType = SortType.LOW_PRICE;
                        mOrderType="asc";
                    } else {
                        mSortType = SortType.HIGH_PRICE;
                        mOrderType="desc";
                    }
                    requestCategorySortInfo();
                    setSortLayoutSelected();
                    break;
                case R.id.layout_type_all_category:
                    showSubCategoryDialog();
                    break;
            }
        }
    }

    /**
     * Handles the first page, retries and load-more pages. A non-empty page goes to the adapter;
     * an empty page becomes the empty state when nothing is loaded yet, or an END footer when
     * items are already shown.
     */
    private class CategoryResultCallback implements Callback<ProductsListDataRoot> {
        @Override
        public void success(ProductsListDataRoot productsListDataRoot, Response response) {
            dismissDialog();
            try {
                if (productsListDataRoot.getResult()) {
                    if (productsListDataRoot.getData().getData().size() > 0) {
                        mAdapter.setProducts(productsListDataRoot.getData().getData());
                        dismissLoadingPage();
                        dismissErrorPage();
                        showContent();
                        // The LOADING footer is turned on once, when getItemCount reaches 6;
                        // shorter lists keep no footer, and later pages do not re-add it.
                        if (!mAdapter.hasFooter) {
                            if (mAdapter.getItemCount() >= 6) {
                                mAdapter.hasFooter = true;
                                mAdapter.footerType = CategoryResultListAdapter.FooterType.LOADING;
                                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                            }
                        }
                    } else if (mAdapter.getItemCount() == 0) {
                        // With nothing loaded yet, an empty page swaps to the empty state page.
                        dismissLoadingPage();
                        dismissContent();
                        showEmptyPage();
                    } else {
                        // With items already on screen, an empty page marks the end of the list in
                        // the footer.
                        mAdapter.footerType = CategoryResultListAdapter.FooterType.END;
                        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                    }
                } else {
                    // A false result posts NoSearchResultEvent and shows the server's own message,
                    // leaving the state pages as they are.
                    BusProvider.getInstance().post(new NoSearchResultEvent());
                    BayramToastUtil.show(CategoryChildActivity.this, productsListDataRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }
            } catch (NullPointerException e) {
                BayramToastUtil.show(CategoryChildActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
            }
        }

        /**
         * Shows the full error page, with its retry button, when nothing is loaded; otherwise
         * marks the footer ERROR so the loaded items stay visible. A toast then names the failure
         * kind.
         */
        @Override
        public void failure(RetrofitError error) {
            dismissDialog();
            if (mAdapter.getItemCount() == 0) {
                dismissLoadingPage();
                dismissContent();
                showErrorPage();
            } else {
                mAdapter.footerType = CategoryResultListAdapter.FooterType.ERROR;
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            }
            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil.show(CategoryChildActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(CategoryChildActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    BayramToastUtil.show(CategoryChildActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(CategoryChildActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
            }
        }
    }

    /**
     * Handles the page-1 reload after a sort or sub-category change, using the two-argument
     * setProducts and reporting the page back to the scroll listener. It does not touch the
     * loading, empty or error pages, so a failed reload keeps the current list on screen.
     */
    private class CategoryResultSortInfo implements Callback<ProductsListDataRoot> {
        @Override
        public void success(ProductsListDataRoot productsListDataRoot, Response response) {
            dismissDialog();
            try {
                if (productsListDataRoot.getResult()) {
                    if (productsListDataRoot.getData().getData().size() > 0) {
                        mAdapter.setProducts(productsListDataRoot.getData().getData(), true);
                        // Hands mCurrentPage, which is 1 here, back to the scroll listener.
                        mCategoryResultScrollListener.setCurrentPage(mCurrentPage);
                        // Unlike CategoryResultCallback, this recomputes the footer flag on every
                        // reload: six or more items turn on a LOADING footer, fewer turn it off.
                        if (mAdapter.getItemCount() >= 6) {
                            mAdapter.hasFooter = true;
                            mAdapter.footerType = CategoryResultListAdapter.FooterType.LOADING;
                            mAdapter.setProducts(productsListDataRoot.getData().getData(), true);
                            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                        } else {
                            mAdapter.hasFooter = false;
                            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                        }
                    } else {
                        // An empty reload keeps the previous items on screen; a fixed warning
                        // toast appears only when the server reports the current page as the last
                        // page.
                        if (productsListDataRoot.getData().getLastPage() == productsListDataRoot.getData().getCurrentPage()) {
                            BayramToastUtil.show(CategoryChildActivity.this, "\u0643\u06d5\u0686\u06c8\u0631\u06c8\u06ad \u0628\u06c7 \u062a\u06c8\u0631\u06af\u06d5 \u0645\u06c7\u0646\u0627\u0633\u0649\u06cb\u06d5\u062a\u0644\u0649\u0643 \u0645\u06d5\u0632\u0645\u06c7\u0646 \u064a\u0648\u0642!", BayramToastUtil.MessageType.WARNING);
                        }
                    }
                } else {
                    // A false result marks the footer ERROR and shows the server's message.
                    mAdapter.footerType = CategoryResultListAdapter.FooterType.ERROR;
                    mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                    BayramToastUtil.show(CategoryChildActivity.this, productsListDataRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }
            } catch (NullPointerException e) {
                // Nulls in the response show a warning and mark the footer END.
                BayramToastUtil.show(CategoryChildActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.WARNING);
                mAdapter.footerType = CategoryResultListAdapter.FooterType.END;
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            }
        }

        /**
         * Marks the footer ERROR and redraws the whole list, then toasts by failure kind; the
         * previously shown items remain.
         */
        @Override
        public void failure(RetrofitError error) {
            dismissDialog();
            mAdapter.footerType = CategoryResultListAdapter.FooterType.ERROR;
            mAdapter.notifyDataSetChanged();
            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil.show(CategoryChildActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(CategoryChildActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    BayramToastUtil.show(CategoryChildActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(CategoryChildActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }

    /**
     * Adds back-to-top button handling on top of the base class's endless paging.
     */
    private class CategoryResultScrollListener extends EndlessRecyclerOnScrollListener {

        public CategoryResultScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        /**
         * Example: three scrolls of 400 px sum to 1200, past 1080, so the button fades in once;
         * scrolling back until the sum is 1080 or less fades it out. Animations run only when
         * isShowing flips.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mDy += dy;
            if (mDy > 1080) {
                if (!isShowing) {
                    isShowing = true;
                    btnTop.setVisibility(View.VISIBLE);
                    btnTop.startAnimation(mInAnimation);
                }
            } else {
                if (isShowing) {
                    isShowing = false;
                    btnTop.startAnimation(mOutAnimation);
                    btnTop.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Takes the page number passed in by the base class and reuses the normal request path, so
         * CategoryResultCallback answers it.
         */
        @Override
        public void onLoadMore(int currentPage) {
            mCurrentPage = currentPage;
            requestCategoryProducts();
        }
    }

    /**
     * Gives the last position both columns when the adapter has a footer, so the footer row is
     * full width; every other row takes one column.
     */
    private class SearchResultListSpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // Example: with hasFooter and 11 items, position 10 returns 2 and positions 0 to 9
            // return 1.
            return mAdapter.hasFooter && position == mAdapter.getItemCount() - 1 ? 2 : 1;
        }
    }

    /**
     * Spaces the two columns: even positions get 10dp on the left and 5dp on the right, odd
     * positions the reverse, so the middle gap is 5dp plus 5dp, matching the outer 10dp margins;
     * top and bottom get 5dp each.
     */
    private class SearchResultListItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.top = (int) DimenUtil.convertToPixelFromDip(CategoryChildActivity.this, 5);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(CategoryChildActivity.this, 10);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(CategoryChildActivity.this, 5);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(CategoryChildActivity.this, 5);
            } else {
                outRect.top = (int) DimenUtil.convertToPixelFromDip(CategoryChildActivity.this, 5);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(CategoryChildActivity.this, 5);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(CategoryChildActivity.this, 10);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(CategoryChildActivity.this, 5);
            }
            // When a footer is present, the last row gets no offsets at all and spans edge to
            // edge; for example, with 8 items, position 7 ends up with zeros.
            if (mAdapter.hasFooter && (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1)) {
                outRect.top = (int) DimenUtil.convertToPixelFromDip(CategoryChildActivity.this, 0);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(CategoryChildActivity.this, 0);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(CategoryChildActivity.this, 0);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(CategoryChildActivity.this, 0);
            }
        }
    }
}
