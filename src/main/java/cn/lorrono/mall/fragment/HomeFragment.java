/*
 * Builds the home list from four requests and pages its products as the user scrolls. requestInfo
 * fires the banner, recommended and category calls together; CategoryCallback starts the products
 * request whether its own call succeeded or not, and ProductsCallback then chooses between showing
 * content, the full error page and the footer state. The adapter's footerType is shared state:
 * onLoadMore asks for a new page only while it is LOADING, so an END or ERROR footer stops paging.
 * Bus subscriptions last from onResume to onPause and link a row's share tap to a product-details
 * request, and the chosen share target to the saved link.
 */
package cn.lorrono.mall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.ProductDetailActivity;
import cn.lorrono.mall.adapter.HomeFragmentListAdapter;
import cn.lorrono.mall.event.AShareEvent;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ShareItemSelectedEvent;
import cn.lorrono.mall.listener.CategoryImportClickListener;
import cn.lorrono.mall.listener.HidingScrollListener;
import cn.lorrono.mall.model.BannerRoot;
import cn.lorrono.mall.model.CategoryRoot;
import cn.lorrono.mall.model.ProductsListDataRoot;
import cn.lorrono.mall.model.RecommendedProductRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.rest.model.ProductDetailRoot;
import cn.lorrono.mall.utils.BayramToastUtil;

import com.squareup.otto.Subscribe;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The home page: banners, categories, recommended products and the paged product list. The
 * products are asked for once the categories have answered, so the rows above them keep their
 * places when the list appears.
 */
public class HomeFragment extends StateFragment implements View.OnClickListener {

    private HomeFragmentListAdapter mAdapter;
    private RestClient mClient;
    /**
     * Page of the latest products request. onLoadMore raises it before asking, and onRetry reuses
     * it, so a failed page is asked for again rather than skipped; the value 1 marks the first
     * page in ProductsCallback.
     */
    private int mCurrentPage = 1;
    /**
     * Set by onShare from a successful details answer and read by onShareItemSelected; it stays
     * null until such an answer arrives.
     */
    private String mShareUrl;
    /**
     * The same controller instance is passed both to showShareDialog and to share.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        rootView.findViewById(R.id.btn_retry).setOnClickListener(this);
        rootView.findViewById(R.id.btn_categoray).setOnClickListener(this);
        rootView.findViewById(R.id.btn_import).setOnClickListener(new CategoryImportClickListener(getActivity()));

        // Built here rather than in a field initializer because it needs the activity, which
        // getActivity() returns only after the fragment is attached.
        mClient = new RestClient(getActivity());
        mAdapter = new HomeFragmentListAdapter(this);
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.list_home_fragment);
        // A grid with one column lays the rows out as a vertical list.
        listView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        listView.setAdapter(mAdapter);
        listView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onLoadMore() {
                // END after the last page and ERROR after a failure both stop paging here, so a
                // failed page is asked for again only through onRetry.
                if (mAdapter.footerType == HomeFragmentListAdapter.FooterType.LOADING) {
                    // The page is raised before the request, so the mCurrentPage == 1 tests in
                    // ProductsCallback are false for every later page.
                    mCurrentPage++;
                    requestProducts();
                }
            }
        });
        setContent(listView);
        // The answers are handled later through Retrofit callbacks, after onViewCreated has put up
        // the loading page.
        requestInfo();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading page covers the screen until ProductsCallback, or its failure handling,
        // dismisses it.
        showLoadingPage();
    }

    /**
     * The three calls are independent and may answer in any order. Only the category answer leads
     * on to the products request, and banner or recommendation failures change nothing on screen.
     */
    private void requestInfo() {
        mClient.getPageApi().getHomeBanner(new BannerCallback());
        mClient.getPageApi().getHomeRecommendedProducts(new RecommendedCallback());
        mClient.getCategoryAPI().getCategory(new CategoryCallback());
    }

    /**
     * Asks for page mCurrentPage; each request gets its own ProductsCallback.
     */
    private void requestProducts() {
        mClient.getPageApi().getHomeProductInfo(mCurrentPage, new ProductsCallback());
    }

    /**
     * The footer's retry asks again for the page that failed.
     */
    public void onRetry() {
        requestProducts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Full retry: hide the error page, show loading and repeat all three info calls, which
            // again chain into a products request for the current mCurrentPage.
            case R.id.btn_retry:
                dismissErrorPage();
                showLoadingPage();
                requestInfo();
                break;
            case R.id.btn_categoray:
                ((HomeParentFragment) getParentFragment()).showCategory();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so events posted while the fragment is paused do not
        // reach it.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /** A row's share icon opens the product page's share menu, with the name and link of its details. */
    @Subscribe
    public void onShare(AShareEvent event) {
        // The row's id string must be numeric, or Long.parseLong throws NumberFormatException
        // before any request is made.
        mClient.getProductInfoApi().getProductInfo(Long.parseLong(event.product.getId()), new Callback<ProductDetailRoot>() {
            @Override
            public void success(ProductDetailRoot root, Response response) {
                // The answer can arrive after the fragment has left its activity, so isGone is
                // checked first. A false result opens no menu and shows no message.
                if (!isGone() && root.getResult()) {
                    mShareUrl = root.getShareurl();
                    ProductDetailActivity.showShareDialog(getActivity(), mController, root.getProductName(), mShareUrl);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isGone()) {
                    showError(error);
                }
            }
        });
    }

    @Subscribe
    public void onShareItemSelected(ShareItemSelectedEvent event) {
        // Uses the link saved by the latest successful onShare; before any such answer mShareUrl
        // is null.
        ProductDetailActivity.share(getActivity(), mController, event.shareType, mShareUrl);
    }

    private boolean isGone() {
        // True when there is no activity or the fragment is not added; every callback checks it
        // and then skips its UI work.
        return getActivity() == null || !isAdded();
    }

    private void showError(RetrofitError error) {
        // Maps each Retrofit error kind to a toast: NETWORK gets a connectivity warning, while
        // CONVERSION, HTTP and UNEXPECTED each get an error message.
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

    private class BannerCallback implements Callback<BannerRoot> {
        @Override
        public void success(BannerRoot bannerRoot, Response response) {
            // Needs both a true result and non-null data; otherwise the banners already shown stay
            // as they are.
            if (!isGone() && bannerRoot.getResult() && bannerRoot.getData() != null) {
                mAdapter.setBanners(bannerRoot.getData());
            }
        }

        @Override
        public void failure(RetrofitError error) {
        }
    }

    private class RecommendedCallback implements Callback<RecommendedProductRoot> {
        @Override
        public void success(RecommendedProductRoot root, Response response) {
            if (!isGone() && root.getResult() && root.getData() != null) {
                mAdapter.setRecommendedProducts(root.getData());
            }
        }

        /**
         * A recommendation failure is likewise ignored.
         */
        @Override
        public void failure(RetrofitError error) {
        }
    }

    private class CategoryCallback implements Callback<CategoryRoot> {
        @Override
        public void success(CategoryRoot categoryRoot, Response response) {
            if (isGone()) {
                return;
            }
            // A false result or missing data only skips the categories. The products request below
            // still runs, so the home list loads regardless.
            if (categoryRoot.getResult() && categoryRoot.getData() != null) {
                mAdapter.setCategarys(categoryRoot.getData());
            }
            requestProducts();
        }

        @Override
        public void failure(RetrofitError error) {
            // A failed category call also leads on to the products request; only a detached
            // fragment stops it.
            if (!isGone()) {
                requestProducts();
            }
        }
    }

    private class ProductsCallback implements Callback<ProductsListDataRoot> {

        @Override
        public void success(ProductsListDataRoot root, Response response) {
            if (isGone()) {
                return;
            }
            // A NullPointerException from a missing page object or list in the answer is handled
            // below as a malformed answer.
            try {
                if (root.getResult()) {
                    // An empty page leaves the adapter's products untouched, so setProducts is
                    // reached only with at least one item.
                    if (root.getData().getData().size() > 0) {
                        mAdapter.setProducts(root.getData().getData());
                    }
                    dismissLoadingPage();
                    dismissErrorPage();
                    showContent();
                    // The footer is switched on from the first successful page. For example,
                    // currentPage 2, lastPage 5 and ten items give LOADING below, so reaching the
                    // end asks for page 3, while currentPage 5 gives END.
                    mAdapter.hasFooter = true;
                    // The last page, or an empty one, ends the list.
                    mAdapter.footerType = root.getData().getCurrentPage() >= root.getData().getLastPage()
                            || root.getData().getData().isEmpty()
                            ? HomeFragmentListAdapter.FooterType.END : HomeFragmentListAdapter.FooterType.LOADING;
                    // The footer is the adapter's last item, so only that position is refreshed:
                    // with 21 items it is position 20.
                    mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                } else {
                    // Only a rejected first page replaces the screen with the error page. A
                    // rejected later page keeps the products already shown and just toasts the
                    // server's message.
                    if (mCurrentPage == 1) {
                        dismissLoadingPage();
                        dismissContent();
                        showErrorPage();
                    }
                    BayramToastUtil.show(getActivity(), root.getMessage(), BayramToastUtil.MessageType.WARNING);
                }
            } catch (NullPointerException e) {
                // A malformed answer follows the same split: page 1 gets the error page, later
                // pages only the toast.
                if (mCurrentPage == 1) {
                    dismissLoadingPage();
                    dismissContent();
                    showErrorPage();
                }
                BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (isGone()) {
                return;
            }
            // With nothing shown the error page takes the screen; otherwise the footer offers a retry.
            if (mAdapter.getItemCount() == 0) {
                dismissLoadingPage();
                dismissContent();
                showErrorPage();
            } else {
                // The footer now shows the error, and the next request for this page comes from
                // onRetry with the same mCurrentPage.
                mAdapter.footerType = HomeFragmentListAdapter.FooterType.ERROR;
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            }
            // The toast follows in both branches, after the screen state has been set.
            showError(error);
        }
    }
}
