/*
 * Shows one product's detail page as a two-column grid whose adapter is filled by several
 * independent network calls. The product id comes from the hosting activity's intent in onCreate,
 * and onCreateView builds the grid and fires the product, comment and suggested-product requests.
 * The product callback then chains a shop-info request and posts the price and share data on the
 * event bus. Bus events received while the fragment is resumed scroll the grid or start a favorite
 * request, and a user who is not logged in is sent to the login screen.
 */
package cn.lorrono.mall.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.LoginActivity;
import cn.lorrono.mall.adapter.BayramZoneProductDetailListAdapter;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.DetailButtonSelected;
import cn.lorrono.mall.event.ProductDetailSetEvent;
import cn.lorrono.mall.event.ProductInfoButtonClickEvent;
import cn.lorrono.mall.event.SaveProductEvent;
import cn.lorrono.mall.event.SetProductPriceEvent;
import cn.lorrono.mall.event.ShareEvent;
import cn.lorrono.mall.model.CommentRoot;
import cn.lorrono.mall.model.SaveRoot;
import cn.lorrono.mall.model.ShopDetailRoot;
import cn.lorrono.mall.model.SuggestedProductsRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.rest.model.ProductDetailRoot;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.utils.UserInfoUtil;

import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BayramZoneProductDetailMainFragment extends StateFragment {

    /**
     * Stays -1 when the intent carries no "productId" extra, and requestData then sends nothing.
     */
    private int mProductId = -1;

    /**
     * Created in onCreateView, so the span lookup, the decoration and every callback rely on the
     * view having been built first.
     */
    public BayramZoneProductDetailListAdapter mAdapter;
    public GridLayoutManager gridLayoutManager;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_product_detail_2, container, false);

        final RecyclerView productDetailList = (RecyclerView) rootView.findViewById(R.id.list_product_detail);

        // Two spans: rows for detail content take both spans and suggested products take one each,
        // so they sit in pairs.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new ProductDetailLayoutManagerSpanSizeLookUp());
        productDetailList.setLayoutManager(gridLayoutManager);
        productDetailList.addItemDecoration(new ProductDetailItemDecoration());

        mAdapter = new BayramZoneProductDetailListAdapter(this);

        productDetailList.setAdapter(mAdapter);

        setContent(productDetailList);

        // The requests are answered asynchronously, so onViewCreated shows the loading page before
        // any callback can dismiss it.
        requestData();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLoadingPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so the id is known by the time requestData checks it.
        if (getActivity().getIntent() != null) {
            mProductId = getActivity().getIntent().getIntExtra("productId", -1);
        }
    }

    private void requestData() {

        // The three requests are independent and may complete in any order, and each callback
        // updates its own part of the adapter.
        if (mProductId != -1) {

            RestClient restClient = new RestClient(getContext());
            restClient.getProductInfoApi().getProductInfo(mProductId, new ProductDetailCallback());
            restClient.getCommentApi().getComments(mProductId, 1, 4, new CommentCallback());
            restClient.getProductInfoApi().getSuggestedProducts(mProductId, new SuggestedProductDetailCallback());

        }
    }

    /**
     * Events arrive only between onResume and onPause, while this fragment is registered on the
     * bus.
     */
    @Subscribe
    public void saveProduct(SaveProductEvent saveProductEvent) {
        saveProduct();
    }

    @Subscribe
    public void productInfoSelected(ProductInfoButtonClickEvent productInfoButtonClickEvent) {
        gridLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    @Subscribe
    public void productDetailSelected(DetailButtonSelected detailButtonSelected) {
        // Jumps straight to adapter position 6 with a zero offset, which puts that item at the top
        // of the list.
        gridLayoutManager.scrollToPositionWithOffset(6, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with onPause, so subscribers never fire while the fragment is in
        // the background.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    private void requestShopInfo(int ShopId) {
        RestClient restClient = new RestClient(getActivity());
        restClient.getShopApi().getBaseInfo(ShopId, new ProductDetailShopInfoCallback());
    }

    /**
     * Until the product detail arrives, every position spans both columns. Example: with 3 detail
     * entries and an itemCount of 2, positions 0 to 5 span 2 and positions 6 and later span 1.
     */
    private class ProductDetailLayoutManagerSpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {

        // Suggested products after the detail items take one column, everything else spans both
        @Override
        public int getSpanSize(int position) {
            return mAdapter.getmProductDetailRoot() != null && position > mAdapter.getmProductDetailRoot().getProductDetails().size() + mAdapter.itemCount ? 1 : 2;
        }

    }

    private class ProductDetailItemDecoration extends RecyclerView.ItemDecoration {


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Uses the same threshold as the span lookup, so only the one-column suggested items
            // get padding. Example: with threshold 5, position 7 (odd) gets 10dp on the left and
            // 5dp on the right, and position 6 gets the mirror image, so the gap between a pair is
            // 10dp and the outer edges are also 10dp.
            if (mAdapter.getmProductDetailRoot() != null && (parent.getChildLayoutPosition(view) > mAdapter.getmProductDetailRoot().getProductDetails().size() + mAdapter.itemCount)) {

                if (parent.getChildLayoutPosition(view) % 2 == 1) {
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

            }
        }
    }

    private class ProductDetailCallback implements Callback<ProductDetailRoot> {

        @Override
        public void success(final ProductDetailRoot productDetailRoot, Response response) {

            // The response can arrive after the fragment has been detached, and the UI is touched
            // only while it is still attached.
            if (getActivity() != null && isAdded()) {
                // When the result flag is false, only a toast is shown and the loading page stays
                // up.
                if (productDetailRoot.getResult()) {
                    dismissLoadingPage();
                    dismissErrorPage();
                    showContent();

                    mAdapter.setProductDetail(productDetailRoot);

                    // The store id arrives as a string and is parsed for the follow-up shop
                    // request, which therefore starts only after the product detail has loaded.
                    requestShopInfo(Integer.parseInt(productDetailRoot.getStoreId()));

                    // The price is also a string and is sent to the bus as a float for other
                    // subscribers to display.
                    BusProvider.getInstance().post(new SetProductPriceEvent(Float.parseFloat(productDetailRoot.getPrice())));
                    String actArea;
                    // A missing activity area is sent as "0" so that the event never carries null.
                    if (productDetailRoot.getActArea() == null) {
                        actArea = "0";
                    } else {
                        actArea = productDetailRoot.getActArea();
                    }
                    BusProvider.getInstance().post(new ProductDetailSetEvent(productDetailRoot.getProductName(), productDetailRoot.getProductThumbnail(), productDetailRoot.getShareurl(), actArea));

                } else {
                    BayramToastUtil.show(getContext(), productDetailRoot.getMessage(), BayramToastUtil.MessageType.WARNING);

                }
            }
        }


        @Override
        public void failure(RetrofitError error) {

            // Any failure of the main request replaces the content with the error page, and the
            // toast only explains the cause.
            if (getActivity() != null && isAdded()) {
                dismissLoadingPage();
                dismissContent();
                showErrorPage();

                // Each RetrofitError kind maps to one toast, and network problems are shown as a
                // warning while the rest are shown as errors.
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

    private class ProductDetailShopInfoCallback implements Callback<ShopDetailRoot> {

        @Override
        public void success(ShopDetailRoot shopDetailRoot, Response response) {

            if (getActivity() != null && isAdded()) {
                // The shop section depends on the earlier product response, and a failure here
                // leaves the rest of the page as it is.
                if (shopDetailRoot.getResult()) {
                    mAdapter.setShopInfo(shopDetailRoot.getData());
                } else {
                    BayramToastUtil.show(getContext(), shopDetailRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }
            }

        }

        @Override
        public void failure(RetrofitError error) {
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

    private class SuggestedProductDetailCallback implements Callback<SuggestedProductsRoot> {

        @Override
        public void success(SuggestedProductsRoot suggestedProductsRoot, Response response) {

            if (getActivity() != null && isAdded()) {
                if (suggestedProductsRoot.getResult()) {
                    mAdapter.setSuggestedProducts(suggestedProductsRoot.getData());
                } else {
                    BayramToastUtil.show(getContext(), suggestedProductsRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {

        }
    }

    private class CommentCallback implements Callback<CommentRoot> {

        @Override
        public void success(CommentRoot commentRoot, Response response) {

            if (getActivity() != null && isAdded()) {
                    // On both a false result and a failed request, the adapter is given null
                    // comments.
                    if (commentRoot.getResult()) {
                        mAdapter.setComment(commentRoot.getData());
                    } else {
                        BayramToastUtil.show(getContext(), commentRoot.getMessage(), BayramToastUtil.MessageType.WARNING);

                        mAdapter.setComment(null);
                    }
            }
        }


        @Override
        public void failure(RetrofitError error) {
            if (getActivity() != null && isAdded()){
                mAdapter.setComment(null);
            }
        }
    }

    /**
     * Takes no arguments because the product id is read from the hosting activity's intent, not
     * from fragment arguments.
     */
    public static BayramZoneProductDetailMainFragment newInstance() {

        return new BayramZoneProductDetailMainFragment();
    }

    public void saveProduct() {

        // A user id of -1 means nobody is logged in, so the login screen opens and no request is
        // sent.
        if (UserInfoUtil.getUserId(getContext()) != -1) {
            RestClient restClient = new RestClient(getContext());
            // The id is read again for the call, and mProductId is sent even if it is still -1.
            restClient.getUserApi().favorite(UserInfoUtil.getUserId(getContext()), mProductId, new SaveProductCallback());

        } else {

            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);

        }
    }

    /**
     * Sharing is not done here: an event is posted, and a bus subscriber elsewhere acts on it.
     */
    public void share() {
        BusProvider.getInstance().post(new ShareEvent());
    }

    private class SaveProductCallback implements Callback<SaveRoot> {
        @Override
        public void success(SaveRoot saveRoot, Response response) {

            if (getActivity() != null && isAdded()) {
                // Both outcomes show the server's message as a warning, and a missing response
                // body makes the NullPointerException path show a generic invalid-operation toast.
                try {
                    if (saveRoot.getResult()) {
                        BayramToastUtil.show(getActivity(), saveRoot.getMessage(), BayramToastUtil.MessageType.WARNING);

                    } else {

                        BayramToastUtil.show(getActivity(), saveRoot.getMessage(), BayramToastUtil.MessageType.WARNING);

                    }
                } catch (NullPointerException e) {
                    BayramToastUtil.show(getActivity(), R.string.error_invaild_operation, BayramToastUtil.MessageType.WARNING);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {

            if (getActivity() != null && isAdded()) {
                switch (error.getKind()) {
                    case NETWORK:
                        BayramToastUtil.show(getActivity(), R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                        break;
                    case CONVERSION:
                        BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                        break;
                    case HTTP:
                        // A 401 status means the favorite request was refused for authorization,
                        // so the user is sent to log in instead of seeing an error toast.
                        if (error.getResponse().getStatus() == 401) {

                            Intent intent = new Intent(BayramZoneProductDetailMainFragment.this.getActivity(), LoginActivity.class);
                            BayramZoneProductDetailMainFragment.this.startActivity(intent);
                        } else {

                            BayramToastUtil.show(getActivity(), R.string.server_response_error, BayramToastUtil.MessageType.ERROR);

                        }

                        break;
                    case UNEXPECTED:
                        BayramToastUtil.show(getActivity(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                        break;
                }
            }
        }
    }
}
