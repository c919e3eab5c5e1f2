/*
 * Shows one product's detail page as a two-column grid list and fills a shared adapter from
 * network requests and a local cache. onCreate reads the product id from the host activity's
 * intent. onCreateView builds the list and starts the product, comment and suggested-product
 * requests; a successful product response then starts the shop request with its store id. Each
 * callback returns early once the fragment is detached and pushes its data into the adapter;
 * product and shop data are also cached, and their failure paths read that cache back. Bus events,
 * received only between onResume and onPause, drive scrolling, favouriting and view-history calls.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.LoginActivity;
import cn.lorrono.mall.adapter.ProductDetailListAdapter;
import cn.lorrono.mall.event.AddViewEvent;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.DetailButtonSelected;
import cn.lorrono.mall.event.ProductDetailSetEvent;
import cn.lorrono.mall.event.ProductInfoButtonClickEvent;
import cn.lorrono.mall.event.SaveProductEvent;
import cn.lorrono.mall.event.ShareEvent;
import cn.lorrono.mall.model.AddressAddRoot;
import cn.lorrono.mall.model.CommentRoot;
import cn.lorrono.mall.model.SaveRoot;
import cn.lorrono.mall.model.ShopDetailRoot;
import cn.lorrono.mall.model.SuggestedProductsRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.rest.model.ProductDetailRoot;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.utils.org.afinal.simplecache.ACache;

import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductDetailMainFragment extends StateFragment implements View.OnClickListener {
    private RecyclerView productDetailList;
    public GridLayoutManager gridLayoutManager;
    public ProductDetailListAdapter mAdapter;
    /**
     * Stays -1 when the intent carries no product id, and then requestData sends nothing, so the
     * loading page stays up.
     */
    private int mProductId = -1;
    /**
     * Running total of vertical scroll in pixels since the list was last sent to the top, used to
     * decide whether the back-to-top button shows.
     */
    private int mDy = 0;
    private FrameLayout btnTop;
    private ACache mCache;
    /**
     * Set from the product response's store id before the shop request is sent, and reused as the
     * shop cache key in both shop callbacks.
     */
    private int shopId;
    private int userId;
    private Animation mInAnimation = null;
    private Animation mOutAnimation = null;

    /**
     * Tracks the button's state so each animation starts once per crossing of the threshold, not
     * on every scroll callback.
     */
    private boolean isShowing = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_detail_2, container, false);

        btnTop = (FrameLayout) rootView.findViewById(R.id.btn_list_top);
        productDetailList = (RecyclerView) rootView.findViewById(R.id.list_product_detail);
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new ProductDetailLayoutManagerSpanSizeLookUp());
        productDetailList.setLayoutManager(gridLayoutManager);
        productDetailList.addItemDecoration(new ProductDetailItemDecoration());
        mAdapter = new ProductDetailListAdapter(this);
        productDetailList.setAdapter(mAdapter);
        productDetailList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sums signed deltas: scrolling down 2100 px shows the button, and then scrolling
                // back up 200 px leaves 1900, which hides it again.
                mDy += dy;
                if (mDy > 2000) {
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
        });

        mCache = ACache.get(getContext());
        // The animations are loaded after the listener is attached, but the listener only runs
        // once the user scrolls, by which time both are set.
        mInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.btn_top_in_anim);
        mOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.btn_top_out_anim);
        rootView.findViewById(R.id.btn_retry).setOnClickListener(this);
        btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productDetailList.scrollToPosition(0);
                // The jump does not report the skipped distance as scroll deltas, so the total is
                // reset here; the next scroll callback then sees a value at or below 2000 and
                // hides the button.
                mDy = 0;
            }
        });
        // Hands the list to the base class as its content view, so the show and dismiss calls for
        // content, loading and error pages toggle it.
        setContent(productDetailList);
        requestData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means bus events posted while the fragment
        // is paused never reach these subscribers.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void saveProduct(SaveProductEvent event) {
        saveProduct();
    }

    @Subscribe
    public void addView(AddViewEvent event) {
        RestClient client = new RestClient(getContext());
        // Uses the user id read in onCreate and sends the product id as a string; the result is
        // only printed, so a failed call changes nothing on screen.
        client.getFavoriteAPI().getHistoryAdd(userId, String.valueOf(mProductId), new Callback<AddressAddRoot>() {
            @Override
            public void success(AddressAddRoot addressAddRoot, Response response) {
                if (addressAddRoot.getResult()) {
                    System.out.println("AddView success");
                } else {
                    System.out.println("AddView failure");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                System.out.println("AddView failure");
            }
        });

    }

    @Subscribe
    public void productInfoSelected(ProductInfoButtonClickEvent event) {
        gridLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    @Subscribe
    public void productDetailSelected(DetailButtonSelected event) {
        // Jumps straight to adapter position 7 and aligns it with the top edge with no offset.
        gridLayoutManager.scrollToPositionWithOffset(7, 0);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has already started the requests; a fast callback can dismiss
        // the page before this line shows it.
        showLoadingPage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity().getIntent() != null) {
            Intent productIntent = getActivity().getIntent();
            if (productIntent.getExtras() != null && productIntent.getExtras().get("productId") != null) {
                // Converts whatever type the extra holds through its string form, so both the int
                // 42 and the string "42" give 42. A non-numeric value makes Integer.valueOf throw.
                mProductId = Integer.valueOf(String.valueOf(productIntent.getExtras().get("productId")));
            } else {
                // Reached when there are no extras or no productId key, so in practice this yields
                // -1.
                mProductId = getActivity().getIntent().getIntExtra("productId", -1);
            }

            userId = UserInfoUtil.getUserId(getContext());
        }
    }

    private void requestData() {
        if (mProductId != -1) {
            RestClient client = new RestClient(getContext());
            // All three requests run at once and their callbacks can arrive in any order, so each
            // one only fills its own part of the adapter.
            client.getProductInfoApi().getProductInfo(mProductId, new ProductDetailCallback());
            client.getCommentApi().getComments(mProductId, 1, 4, new CommentCallback());
            client.getProductInfoApi().getSuggestedProducts(mProductId, new SuggestedProductDetailCallback());
        }
    }

    private void requestShopInfo(int shopId) {
        RestClient client = new RestClient(getActivity());
        // Called only from a successful product response, so the shop section stays empty whenever
        // product loading fails.
        client.getShopApi().getBaseInfo(shopId, new ProductDetailShopInfoCallback());
    }

    public static ProductDetailMainFragment newInstance() {
        // Takes no arguments; the product id comes from the host activity's intent in onCreate.
        return new ProductDetailMainFragment();
    }

    private class CommentCallback implements Callback<CommentRoot> {

        @Override
        public void success(CommentRoot commentRoot, Response response) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            if (commentRoot.getResult()) {

                mAdapter.setComment(commentRoot.getData());
            } else {
                BayramToastUtil.show(getContext(), commentRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                // Passing null in both the rejected and the failed case gives the adapter the same
                // empty-comments state either way.
                mAdapter.setComment(null);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            mAdapter.setComment(null);
        }
    }

    private class ProductDetailCallback implements Callback<ProductDetailRoot> {

        @Override
        public void success(ProductDetailRoot productDetailRoot, Response response) {
            if (getActivity() == null || !isAdded()) {
                return;
            }

            if (productDetailRoot.getResult()) {
                // Only this branch clears both the loading and error pages, so a retry that
                // succeeds returns to content.
                dismissLoadingPage();
                dismissErrorPage();
                showContent();
                mAdapter.setProductDetail(productDetailRoot);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The cache write runs off the calling thread. Key example: product 42
                        // gives "detail_product42", the same key the failure path reads. ACache
                        // takes the lifetime in seconds, so 604800 is seven days.
                        mCache.put("detail_product" + mProductId, productDetailRoot, 604800);
                    }
                }).start();

                // The store id arrives as a string; a non-numeric value makes parseInt throw
                // before the shop request is sent.
                shopId = Integer.parseInt(productDetailRoot.getStoreId());
                requestShopInfo(shopId);
                // A missing activity area is sent on the bus as "0", so subscribers never receive
                // null for it.
                String s = productDetailRoot.getActArea() == null ? "0" : productDetailRoot.getActArea();
                BusProvider.getInstance().post(new ProductDetailSetEvent(productDetailRoot.getProductName(), productDetailRoot.getProductThumbnail(), productDetailRoot.getShareurl(), s));

            } else {
                BayramToastUtil.show(getContext(), productDetailRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                dismissLoadingPage();
                showErrorPage();
            }

        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            // NETWORK has no case here, so a lost connection shows no toast and goes straight to
            // the cache fallback below.
            switch (error.getKind()) {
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
            // Fall back to the cached product detail, if any
            ProductDetailRoot root = (ProductDetailRoot) mCache.getAsObject("detail_product" + mProductId);
            // With a cached copy the page shows that data and posts the same set event as a live
            // success; without one the error page and its retry button remain.
            if (root != null) {
                dismissLoadingPage();
                showContent();
                mAdapter.setProductDetail(root);
                String s = root.getActArea() == null ? "0" : root.getActArea();
                BusProvider.getInstance().post(new ProductDetailSetEvent(root.getProductName(), root.getProductThumbnail(), root.getShareurl(), s));
            } else {
                showErrorPage();
            }
        }
    }

    public void saveProduct() {
        // Reads the stored user id fresh on each call instead of the userId field, so a login made
        // after this fragment was created is picked up.
        if (UserInfoUtil.getUserId(getContext()) != -1) {
            RestClient client = new RestClient(getContext());
            client.getUserApi().favorite(UserInfoUtil.getUserId(getContext()), mProductId, new SaveProductCallback());
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        }
    }

    public void share() {
        // Only posts the event; some other bus subscriber performs the sharing.
        BusProvider.getInstance().post(new ShareEvent());

    }

    private class ProductDetailShopInfoCallback implements Callback<ShopDetailRoot> {

        @Override
        public void success(ShopDetailRoot shopDetailRoot, Response response) {
            if (getActivity() == null || !isAdded()) {
                return;
            }

            if (shopDetailRoot.getResult()) {

                mAdapter.setShopInfo(shopDetailRoot.getData());

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Cached under "detail_shop" plus the shop id, for example "detail_shop7",
                        // with the same seven-day lifetime as the product entry.
                        mCache.put("detail_shop" + shopId, shopDetailRoot, 604800);
                    }
                }).start();

            } else {
                BayramToastUtil.show(getContext(), shopDetailRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
            }

        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            switch (error.getKind()) {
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

            // Fall back to the cached shop info, if any
            ShopDetailRoot root = (ShopDetailRoot) mCache.getAsObject("detail_shop" + shopId);
            // The shop section is filled only when a cached copy exists; otherwise it stays empty
            // and only the toast above is shown.
            if (root != null) {
                dismissLoadingPage();
                mAdapter.setShopInfo(root.getData());
            }
        }
    }

    private class SaveProductCallback implements Callback<SaveRoot> {

        @Override
        public void success(SaveRoot saveRoot, Response response) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            // A null anywhere in the response, such as a missing result, ends in the catch and
            // shows an invalid-operation warning instead of crashing.
            try {
                if (saveRoot.getResult()) {
                    BayramToastUtil.show(getActivity(), "\u0645\u06d5\u06be\u0633\u06c7\u0644\u0627\u062a \u0633\u0627\u0642\u0644\u0627\u0634 \u0645\u06c7\u06cb\u06d5\u067e\u067e\u06d5\u0642\u0649\u064a\u06d5\u062a\u0644\u0649\u0643 \u0628\u0648\u0644\u062f\u0649 !", BayramToastUtil.MessageType.SUCCESS);
                } else {
                    BayramToastUtil.show(getActivity(), saveRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }

            } catch (NullPointerException e) {
                BayramToastUtil.show(getActivity(), R.string.error_invaild_operation, BayramToastUtil.MessageType.WARNING);
            }

        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            switch (error.getKind()) {
                case CONVERSION:
                    BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;

                case HTTP:
                    // A 401 sends the user to the login screen and returns before any error toast
                    // is shown.
                    if (error.getResponse().getStatus() == 401) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    BayramToastUtil.show(getActivity(), R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    break;

                case UNEXPECTED:

                    BayramToastUtil.show(getActivity(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;

                // Unlike the product and shop callbacks, this one handles NETWORK and tells the
                // user they are offline.
                case NETWORK:
                    BayramToastUtil.show(getActivity(), R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
            }
        }
    }

    private class SuggestedProductDetailCallback implements Callback<SuggestedProductsRoot> {

        @Override
        public void success(SuggestedProductsRoot suggestedProductsRoot, Response response) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            if (suggestedProductsRoot.getResult()) {
                mAdapter.setSuggestedProducts(suggestedProductsRoot.getData());
            } else {
                BayramToastUtil.show(getContext(), suggestedProductsRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
            }
        }

        /**
         * A failed request leaves the adapter's suggested products as they were and shows nothing.
         */
        @Override
        public void failure(RetrofitError error) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // Resets the page states before re-sending all three requests; the shop request
                // follows again only if the product request succeeds.
                dismissErrorPage();
                dismissContent();
                showLoadingPage();
                requestData();
                break;
        }
    }

    private class ProductDetailLayoutManagerSpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {

            // Until the product detail arrives every row is full width. Afterwards, with 3 detail
            // rows and itemCount 4, positions up to 7 take both spans and position 8 onward take
            // one, giving two columns.
            return (mAdapter.getmProductDetailRoot() != null && position > mAdapter.getmProductDetailRoot().getProductDetails().size() + mAdapter.itemCount) ? 1 : 2;
        }
    }

    private class ProductDetailItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // This must use the same boundary as ProductDetailLayoutManagerSpanSizeLookUp, or
            // margins will land on full-width rows. Parity is taken from the distance past that
            // boundary. Odd distances (left column) get 10dp on the left and even distances (right
            // column) get 10dp on the right.
            int distance = mAdapter.getmProductDetailRoot() == null ? 0 : parent.getChildLayoutPosition(view)
                    - (mAdapter.getmProductDetailRoot().getProductDetails().size() + mAdapter.itemCount);
            // Zero or negative distances, which include every row when no detail is loaded, keep
            // the zero offsets set by the base class. With the boundary at 7, position 8 has
            // distance 1 (left column) and position 9 has distance 2 (right column).
            if (distance > 0) {
                if (distance % 2 == 1) {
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

}
