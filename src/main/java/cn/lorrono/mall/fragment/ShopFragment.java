/*
 * Shows one shop's products in a two-column grid that asks the server for further pages as the
 * user scrolls, and lets the user re-sort them or pick a category. Every request goes through
 * RestClient with the shared fields mCurrentPage, mSortType, orderType and mClassifyId.
 * ShopListCallback handles the first load, retries and scroll-triggered pages. ShopSortCallback
 * handles sort and category changes, whose handlers first reset the paging state and show a
 * loading dialog that this callback closes. Bus events reach the fragment only between onResume
 * and onPause, and a back-to-top button follows the summed scroll distance.
 */
package cn.lorrono.mall.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.ShopListAdapter;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ClassifyItemSelectedEvent;
import cn.lorrono.mall.event.ShopDetailFragmentLoadedEvent;
import cn.lorrono.mall.event.ShopListFragmentLoadedEvent;
import cn.lorrono.mall.listener.EndlessRecyclerOnScrollListener;
import cn.lorrono.mall.model.ShopListRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;

import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShopFragment extends StateFragment implements View.OnClickListener {

    private RecyclerView listView;
    private ShopListAdapter mAdapter;
    /**
     * Page number sent with the next paging request: starts at 1, is set by onLoadMore and is
     * reset to 1 on every sort or category change.
     */
    private int mCurrentPage = 1;
    /**
     * -1 means no shop id was supplied; requests and the category dialog check for it before doing
     * anything.
     */
    private long mShopId = -1;
    private ShopListAdapter.SortType mSortType = ShopListAdapter.SortType.ID;
    /**
     * Stays null until a sort is chosen, and String.valueOf then sends "null", the same text set
     * explicitly for non-price sorts.
     */
    private String orderType;
    /**
     * 0 is sent as the category id until a ClassifyItemSelectedEvent arrives.
     */
    private long mClassifyId = 0;
    private ShopListScrollListener mScrollListener;
    private FrameLayout btnTop;
    /**
     * Running total of vertical scroll deltas since the last back-to-top tap; it decides whether
     * the button is shown.
     */
    private int mDy = 0;


    private Animation mInAnimation = null;
    private Animation mOutAnimation = null;

    public ShopFragment() {

    }

    /**
     * The id is stored under "ShopId" and read back in onCreate; a fragment made with the bare
     * constructor keeps mShopId at -1.
     */
    public static ShopFragment newInstance(long shopId) {
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        args.putLong("ShopId", shopId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mShopId = getArguments().getLong("ShopId");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is tied to the resumed state, so category and banner events posted while
        // the fragment is paused are not delivered to it.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * mScrollListener is created in onCreateView, which has run by the time the fragment is
     * resumed and registered. Resetting the page and the listener's paging fields together makes
     * the new category start again from page 1, and the request goes through the sort path.
     */
    @Subscribe
    public void classifyItemSelected(ClassifyItemSelectedEvent event) {
        mClassifyId = event.getClassifyId();
        mCurrentPage = 1;
        mScrollListener.setPreviousTotal(0);
        mScrollListener.setLoading(true);
        showDialog();
        requestShopSortInfo();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shop, container, false);

        rootView.findViewById(R.id.btn_retry).setOnClickListener(this);

        btnTop = (FrameLayout) rootView.findViewById(R.id.btn_list_top);

        mAdapter = new ShopListAdapter(this);
        // Two spans per row; ShopListSpanSizeLookUp widens the first two rows and the footer to
        // both spans.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new ShopListSpanSizeLookUp());
        listView = (RecyclerView) rootView.findViewById(R.id.list_shop_fragment);
        listView.setLayoutManager(gridLayoutManager);
        listView.addItemDecoration(new ShopListItemDecoration());
        listView.setAdapter(mAdapter);
        // The listener is given the same grid manager that lays out the list.
        mScrollListener = new ShopListScrollListener(gridLayoutManager);
        listView.addOnScrollListener(mScrollListener);

        mInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.btn_top_in_anim);
        mOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.btn_top_out_anim);

        btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.scrollToPosition(0);
                // mDy is cleared because the list is back at its top; the button then hides on the
                // next onScrolled call whose total stays at or below the threshold.
                mDy = 0;
            }
        });

        // The list is registered as the content view of the state fragment, so showContent and
        // dismissContent act on it.
        setContent(listView);
        // The first page is requested as soon as the view exists; its callback replaces the
        // loading page shown in onViewCreated.
        requestShopProductInfo();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLoadingPage();
    }

    @Subscribe
    public void onShopDetailFragmentLoaded(ShopDetailFragmentLoadedEvent event) {
        // The adapter is fully notified so every visible row is bound again with the new banner.
        mAdapter.setBanner(event.bannerUrl);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Uses the current page, sort, order and category, and sends the answer to ShopListCallback;
     * without a shop id it only shows an error toast.
     */
    private void requestShopProductInfo() {
        if (mShopId != -1) {
            RestClient client = new RestClient(getActivity());
            client.getShopApi().getShopProductList(mShopId, mSortType.toString(), String.valueOf(orderType), mCurrentPage, mClassifyId, new ShopListCallback());
        } else {
            BayramToastUtil.show(getContext(), R.string.error_invaild_operation, BayramToastUtil.MessageType.ERROR);
        }
    }

    /**
     * Always asks for page 1 and sends the answer to ShopSortCallback; with no shop id it sends
     * nothing.
     */
    private void requestShopSortInfo() {
        if (mShopId != -1) {
            RestClient client = new RestClient(getActivity());
            client.getShopApi().getShopProductList(mShopId, mSortType.toString(), String.valueOf(orderType), 1, mClassifyId, new ShopSortCallback());
        }
    }


    private class ShopListScrollListener extends EndlessRecyclerOnScrollListener {

        public ShopListScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.e("newState", "newState=====  " + newState);

        }

        /**
         * Remembers whether the button is shown so that each animation starts only when the state
         * flips, not on every scroll event.
         */
        private boolean isShowing = false;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mDy += dy;
            Log.e("mDy", "mDy=" + mDy);
            // Example: three scrolls of 400 px sum to 1200, which passes 1080, so the button
            // appears with the in-animation; scrolling back up 200 px gives 1000 and hides it with
            // the out-animation.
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

        @Override
        public void onLoadMore(int currentPage) {
            // The listener supplies the page number, which is stored so that retries ask for the
            // same page.
            mCurrentPage = currentPage;
            requestShopProductInfo();

        }
    }


    public void onSortItemSelected(ShopListAdapter.SortType sortType) {
        // ALL_CATEGORY opens the category dialog instead of changing the sort, so the paging state
        // is left untouched.
        if (sortType == ShopListAdapter.SortType.ALL_CATEGORY) {
            showAllCategoryDialog();
        } else {
            showDialog();
            mCurrentPage = 1;
            mScrollListener.setPreviousTotal(0);
            mScrollListener.setLoading(true);
            mSortType = sortType;
            // Only the two price sorts send a direction: HIGH_PRICE sends "desc" and LOW_PRICE
            // sends "asc"; every other sort sends "null".
            if (sortType == ShopListAdapter.SortType.HIGH_PRICE) {
                orderType = "desc";
            } else if (sortType == ShopListAdapter.SortType.LOW_PRICE) {
                orderType = "asc";
            } else {
                orderType = "null";
            }
            requestShopSortInfo();
        }
    }

    private void showDialog() {
        DialogFragment dialogFragment = LoadingDialogFragment.newInstance();
        // The "loadingDialog" tag is what dismissDialog looks up to close this dialog.
        dialogFragment.show(getActivity().getSupportFragmentManager(), "loadingDialog");
    }

    public void dismissDialog() {
        // Does nothing when no fragment with the tag is attached to the activity's fragment
        // manager.
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("loadingDialog");
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }


    private class ShopListItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // && binds tighter than ||, so the footer test counts only when the adapter has a
            // footer; position 0 and the footer get no spacing.
            if (parent.getChildLayoutPosition(view) == 0 || mAdapter.hasFooter && parent.getChildLayoutPosition(view) == mAdapter.getItemCount() - 1) {
                outRect.top = (int) DimenUtil.convertToPixelFromDip(getActivity(), 0.0F);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(getActivity(), 0.0F);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(getActivity(), 0.0F);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(getActivity(), 0.0F);
            } else {

                // Position 1 spans the whole row and gets only a 5 dp gap below it.
                if (parent.getChildLayoutPosition(view) == 1) {
                    outRect.top = (int) DimenUtil.convertToPixelFromDip(getActivity(), 0.0F);
                    outRect.left = (int) DimenUtil.convertToPixelFromDip(getActivity(), 0.0F);
                    outRect.right = (int) DimenUtil.convertToPixelFromDip(getActivity(), 0.0F);
                    outRect.bottom = (int) DimenUtil.convertToPixelFromDip(getActivity(), 5.0F);
                } else {
                    // Since positions 0 and 1 fill whole rows, position 2 starts the first grid
                    // row, so even positions are in the left column. Left items get 10 dp on the
                    // left and 5 dp on the right, and right items get the mirror, giving 10 dp at
                    // both edges and 5 + 5 = 10 dp between the columns.
                    if (parent.getChildLayoutPosition(view) % 2 == 0) {
                        outRect.top = (int) DimenUtil.convertToPixelFromDip(getActivity(), 5.0F);
                        outRect.left = (int) DimenUtil.convertToPixelFromDip(getActivity(), 10.0F);
                        outRect.right = (int) DimenUtil.convertToPixelFromDip(getActivity(), 5.0F);
                        outRect.bottom = (int) DimenUtil.convertToPixelFromDip(getActivity(), 5.0F);
                    } else {
                        outRect.top = (int) DimenUtil.convertToPixelFromDip(getActivity(), 5.0F);
                        outRect.left = (int) DimenUtil.convertToPixelFromDip(getActivity(), 5.0F);
                        outRect.right = (int) DimenUtil.convertToPixelFromDip(getActivity(), 10.0F);
                        outRect.bottom = (int) DimenUtil.convertToPixelFromDip(getActivity(), 5.0F);
                    }
                }


            }
        }
    }

    private class ShopListCallback implements Callback<ShopListRoot> {

        @Override
        public void success(ShopListRoot shopListRoot, Response response) {
            // A response can arrive after the fragment has left its activity; in that case nothing
            // is touched.
            if (getActivity() != null && isAdded()) {
                try {
                    if (shopListRoot.getResult()) {

                        // A non-empty page hides the loading, error and empty pages and gives the
                        // products to the adapter.
                        if (shopListRoot.getData().getData().size() > 0) {
                            dismissLoadingPage();
                            dismissErrorPage();
                            dismissEmptyPage();
                            showContent();
                            mAdapter.setProducts(shopListRoot.getData().getData());
                            // ShopListFragmentLoadedEvent is posted only for page 1, not for later
                            // pages.
                            if (shopListRoot.getData().getCurrentPage() == 1) {
                                BusProvider.getInstance().post(new ShopListFragmentLoadedEvent());
                            }


                            // The footer is added once, the first time the list reaches five
                            // goods (the count holds the banner and sort rows too).
                            if (!mAdapter.hasFooter && mAdapter.getItemCount() - 2 >= 5) {
                                mAdapter.hasFooter = true;
                                mAdapter.footerType = ShopListAdapter.FooterType.LOADING;
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // The empty page is shown only when the adapter holds no rows at all;
                            // otherwise the existing list stays on screen.
                            if (mAdapter.getItemCount() == 0) {
                                dismissErrorPage();
                                dismissLoadingPage();
                                showEmptyPage();
                            }


                            // When the empty page is the last one, the footer switches to END and
                            // a warning toast is shown; otherwise a different warning toast is
                            // shown and the footer is left as it was.
                            if (shopListRoot.getData().getLastPage() == shopListRoot.getData().getCurrentPage()) {
                                mAdapter.footerType = ShopListAdapter.FooterType.END;
                                mAdapter.notifyDataSetChanged();

                                BayramToastUtil.show(getContext(), "مەزمۇن تۈگىدى!", BayramToastUtil.MessageType.WARNING);

                            } else
                                BayramToastUtil.show(getContext(), "بۇ دۈكانغا مۇناسىۋەتلىك مەزمۇن يوق!", BayramToastUtil.MessageType.WARNING);
                        }
                    } else {
                        // The server answered but reported failure: the footer shows an error and
                        // the server's own message is shown.
                        mAdapter.footerType = ShopListAdapter.FooterType.ERROR;
                        mAdapter.notifyDataSetChanged();
                        BayramToastUtil.show(getActivity(), shopListRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                    }
                } catch (NullPointerException e) {
                    BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.WARNING);
                    mAdapter.footerType = ShopListAdapter.FooterType.END;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() != null && isAdded()) {
                // With nothing on screen, the full error page with its retry button replaces the
                // list; otherwise only the footer shows the error, so the loaded products stay
                // visible.
                if (mAdapter.getItemCount() == 0) {
                    dismissContent();
                    dismissLoadingPage();
                    showErrorPage();

                } else {
                    mAdapter.footerType = ShopListAdapter.FooterType.ERROR;
                    mAdapter.notifyDataSetChanged();
                }


                // The toast text depends on the kind of failure: network, conversion, HTTP or
                // unexpected.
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

    private class ShopSortCallback implements Callback<ShopListRoot> {
        @Override
        public void success(ShopListRoot shopListRoot, Response response) {
            if (getActivity() != null && isAdded()) {
                // The loading dialog opened by the sort or category handler is closed before the
                // response is looked at, so it closes on success, server failure and parse failure
                // alike.
                dismissDialog();
                try {
                    if (shopListRoot.getResult()) {

                        if (shopListRoot.getData().getData().size() > 0) {

                            mAdapter.setProducts(shopListRoot.getData().getData(), true);
                            // Puts the scroll listener's page back in step with mCurrentPage,
                            // which the sort and category handlers reset to 1.
                            mScrollListener.setCurrentPage(mCurrentPage);
                            // This threshold on the item count differs from the one in
                            // ShopListCallback, which subtracts 2 and needs at least 5; the
                            // products are set a second time after the footer flag changes.
                            if (mAdapter.getItemCount() >= 6) {
                                mAdapter.hasFooter = true;
                                mAdapter.footerType = ShopListAdapter.FooterType.LOADING;
                                mAdapter.setProducts(shopListRoot.getData().getData(), true);
                                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                            } else {
                                mAdapter.hasFooter = false;
                                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                            }
                        } else {


                            // An empty result drops the footer and passes the empty list to the
                            // adapter; the warning toast appears only when the server reports that
                            // this is the last page.
                            mAdapter.hasFooter = false;
                            mAdapter.setProducts(shopListRoot.getData().getData(), true);
                            if (shopListRoot.getData().getLastPage() == shopListRoot.getData().getCurrentPage()) {
                                BayramToastUtil.show(getContext(), "كەچۈرۈڭ بۇ تۈرگە مۇناسىۋەتلىك مەزمۇن يوق!", BayramToastUtil.MessageType.WARNING);
                            }
                        }
                    } else {
                        mAdapter.footerType = ShopListAdapter.FooterType.ERROR;
                        mAdapter.notifyDataSetChanged();
                        BayramToastUtil.show(getActivity(), shopListRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                    }
                } catch (NullPointerException e) {
                    BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.WARNING);
                    mAdapter.footerType = ShopListAdapter.FooterType.END;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() != null && isAdded()) {
                dismissDialog();
                // Unlike ShopListCallback, a failed sort never shows the full error page: only the
                // footer shows the error.
                mAdapter.footerType = ShopListAdapter.FooterType.ERROR;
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
    }

    /**
     * Repeats the last paging request with the same page, sort and category.
     */
    public void onRetry() {
        requestShopProductInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Swaps the error page for the loading page before the request so the user sees it is
            // running again.
            case R.id.btn_retry:
                dismissErrorPage();
                showLoadingPage();
                onRetry();
                break;
        }
    }

    private class ShopListSpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // Example: positions 0 and 1 return 2 (the full width), the last position returns 2
            // only while hasFooter is set, and all others return 1 (half width).
            return position == 0 || position == 1 ? 2 : (mAdapter.hasFooter && position == mAdapter.getItemCount() - 1) ? 2 : 1;
        }
    }

    private void showAllCategoryDialog() {
        // The category dialog needs the shop id; without one only a warning toast is shown.
        if (mShopId != -1) {
            DialogFragment dialogFragment = ShopCategoryDialogFragment.newInstance(mShopId);
            dialogFragment.show(getActivity().getSupportFragmentManager(), "AllCategoryDialog");
        } else {
            BayramToastUtil.show(getActivity(), R.string.error_invaild_operation, BayramToastUtil.MessageType.WARNING);
        }

    }

}
