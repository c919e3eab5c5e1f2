/*
 * Builds the home screen's single RecyclerView from data sets the adapter holds: banners,
 * categories, recommended products and a growing product list, plus an optional footer. Position
 * decides the row. 0 is the banner pager, then come the categories, then one horizontal
 * recommended strip, then product cards, then the footer when hasFooter is set. getItemViewType,
 * getItemCount and the product index in onBindViewHolder all use this same arithmetic. The
 * fragment fills the adapter through the set methods, and nothing is shown until at least one
 * product exists. Product rows start save and share actions, and the save request reports its
 * outcome through SaveProductCallback.
 */
package cn.lorrono.mall.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.LoginActivity;
import cn.lorrono.mall.event.AShareEvent;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.fragment.HomeFragment;
import cn.lorrono.mall.listener.ProductClickListener;
import cn.lorrono.mall.listener.SubcategoryClickListener;
import cn.lorrono.mall.model.Banner;
import cn.lorrono.mall.model.Category;
import cn.lorrono.mall.model.Product;
import cn.lorrono.mall.model.ProductsListData;
import cn.lorrono.mall.model.ProductsListDataRoot;
import cn.lorrono.mall.model.RecommendedProduct;
import cn.lorrono.mall.model.SaveRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.ScreenUtils;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.SnappingRecyclerHomeView;
import cn.lorrono.mall.widget.UyTextView;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Home list: banner row, category rows, recommended row, product rows and an optional footer.
 */
@SuppressWarnings("deprecation")
public class HomeFragmentListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public enum FooterType {LOADING, ERROR, END}

    /**
     * Static, so it is shared by every instance. It is written by the banner holder's constructor
     * and on each banner bind, and getBannerHight returns the latest value.
     */
    private static float bannerHight;
    private final ArrayList<Category> mRCategorys;
    public boolean hasFooter;
    public FooterType footerType;
    /**
     * Tint applied to the like and share icons while they are pressed.
     */
    private int colorLiked = 0;
    private int screenWidth;
    private HomeFragment mHomeFragment;
    private List<Banner> mBanners;
    private List<Product> mProducts;
    private List<RecommendedProduct> mRecommendedProducts;
    /**
     * Replaced on each bind of the recommended row with the adapter attached to that row's own
     * RecyclerView.
     */
    private GalleryAdapter galRecomndadorAdapter;
    private Context mContext;
    private boolean isAutoScroll = false;


    /**
     * The fragment must already be attached, because its activity is the context used for the
     * screen width, the colour lookup, REST calls and login intents.
     */
    public HomeFragmentListAdapter(HomeFragment homeFragment) {

        mBanners = new ArrayList<>();
        mProducts = new ArrayList<>();
        mRecommendedProducts = new ArrayList<>();
        mRCategorys = new ArrayList<>();
        hasFooter = false;
        footerType = FooterType.LOADING;


        mHomeFragment = homeFragment;
        mContext = homeFragment.getActivity();
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        colorLiked = mContext.getResources().getColor(R.color.colorLiked);

    }

    /**
     * Looked up from the fragment on each call rather than stored; the toasts in
     * SaveProductCallback use it.
     */
    public Activity getActivity() {
        return mHomeFragment.getActivity();

    }


    public float getBannerHight() {

        return bannerHight;

    }

    /**
     * Returns the live list, not a copy, so changes made through it bypass adapter notifications.
     */
    public List<Product> getProducts() {
        return mProducts;
    }

    /**
     * Wraps the current product list in a ProductsListData inside a new ProductsListDataRoot.
     */
    public ProductsListDataRoot getProductsRoot() {

        ProductsListDataRoot productsListDataRoot = new ProductsListDataRoot();
        ProductsListData productsListData = new ProductsListData();

        productsListData.setData(mProducts);
        productsListDataRoot.setData(productsListData);

        return productsListDataRoot;
    }

    @Override
    public int getItemViewType(int position) {

        // Example with 3 categories, 10 products and a footer: position 0 is 2, 1 to 3 are 4, 4 is
        // 8, 5 to 14 are 16 and 15 is 32. The banner, category and recommended checks come first,
        // so they take priority over the footer check.
        return (position == 0 ? 2 : (position >= 1 && position <= mRCategorys.size() ? 4 : (position == mRCategorys.size() + 1 ? 8 : (hasFooter && position == getItemCount() - 1 ? 32 : 16))));

    }

    @Override
    public int getItemCount() {


        // Besides categories and products there are two fixed rows (banner and recommended) and
        // possibly the footer. With 3 categories, 10 products and a footer that is 16 rows. No
        // products means 0 rows, which hides the banners and categories too.
        return mProducts.size() > 0 ? (hasFooter ? mRCategorys.size() + 1 + 1 + mProducts.size() + 1 : mRCategorys.size() + 1 + 1 + mProducts.size()) : 0;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder;

        // The codes match getItemViewType: 2 banner, 4 category, 8 recommended, 32 footer;
        // anything else gets a product card.
        if (viewType == 2) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_banner, viewGroup, false);
            holder = new BannerViewHolder(v);
        } else if (viewType == 4) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_catogary_home, viewGroup, false);
            holder = new HomeFragmentCategoryViewHolder(v);
        } else if (viewType == 8) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recomended_home, viewGroup, false);
            HomeRecommendedViewHolder homeRecommendedViewHolder = new HomeRecommendedViewHolder(v, mContext);
            holder = homeRecommendedViewHolder;

            // The strip's adapter starts with null data and is filled when the row is bound.
            homeRecommendedViewHolder.mRecyclerView.setSnapEnabled(true, true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            homeRecommendedViewHolder.mRecyclerView.setLayoutManager(layoutManager);
            galRecomndadorAdapter = new GalleryAdapter(mContext, null);
            homeRecommendedViewHolder.mRecyclerView.setAdapter(galRecomndadorAdapter);
        } else if (viewType == 32) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_footer, viewGroup, false);
            holder = new FooterViewHolder(v);
        } else {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_product, viewGroup, false);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // Product cards are 60% of the screen width tall; a 1080 px wide screen gives 648 px,
            // and the int cast drops any fraction.
            layoutParams.height = (int) (screenWidth * 0.6);
            v.setLayoutParams(layoutParams);
            holder = new ProductViewHolder(v);
        }
        return holder;
    }


    // Positions: 0 banner, 1..categories.size() categories, then the recommended row, then products.
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof BannerViewHolder) {
            // Reads the row's height at bind time; a view that has not been laid out yet reports
            // 0.
            bannerHight = holder.itemView.getHeight();
            // With no banners the pager is left as it is.
            if (mBanners.size() > 0) {
                BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                // A new pager adapter is set on each bind. The pager turns every 3000 ms, its
                // scroll animation is stretched by a factor of 3, and it cycles back after the
                // last page.
                HomeFragmentBannerAdapter bannerAdapter = new HomeFragmentBannerAdapter(mHomeFragment.getActivity());
                bannerHolder.banner.setAdapter(bannerAdapter);
                bannerHolder.banner.setInterval(3000);
                bannerHolder.banner.setScrollDurationFactor(3.0);
                bannerHolder.banner.startAutoScroll();
                bannerHolder.banner.setCycle(true);
                bannerAdapter.setBanners(mBanners);
            }

        } else if (holder instanceof HomeFragmentCategoryViewHolder) {
            HomeFragmentCategoryViewHolder homeFragmentCategoryViewHolder
                    = (HomeFragmentCategoryViewHolder) holder;
            // Category rows are offset by the banner row, so position 1 reads category 0.
            homeFragmentCategoryViewHolder.mImage
                    .setImageURI(Uri.parse(mRCategorys.get(position - 1).getLogo()));


            // The tag carries the category id and name, so the clicked view already holds both
            // when the listener receives it.
            Map<String, String> myMap = new HashMap<>();
            myMap.put("id", mRCategorys.get(position - 1).getId());
            myMap.put("name", mRCategorys.get(position - 1).getName());
            homeFragmentCategoryViewHolder.itemView.setTag(myMap);

            homeFragmentCategoryViewHolder.itemView
                    .setOnClickListener(new SubcategoryClickListener(mHomeFragment.getActivity()));


        } else if (holder instanceof HomeRecommendedViewHolder) {
            HomeRecommendedViewHolder recommendedViewHolder = (HomeRecommendedViewHolder) holder;
            // Read back from the view because each recommended holder owns the adapter created for
            // it in onCreateViewHolder.
            galRecomndadorAdapter = (GalleryAdapter) recommendedViewHolder.mRecyclerView.getAdapter();
            galRecomndadorAdapter.setData(mRecommendedProducts);


            // Two scroll requests in a row, toward position 4 and then position 0; the last one
            // issued points back to the start.
            recommendedViewHolder.mRecyclerView.smoothScrollToPosition(4);
            recommendedViewHolder.mRecyclerView.smoothScrollToPosition(0);

            // Shows, as text, how many recommended items the strip now holds.
            recommendedViewHolder.mSizeRecomended.setText(galRecomndadorAdapter.getItemCount() + "");

            } else if (holder instanceof ProductViewHolder) {
            final ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // Subtracts the categories plus the banner and recommended rows: with 3 categories,
            // position 5 is product 0.
            int mPosition = position - mRCategorys.size() - 2;

            final Product product = mProducts.get(mPosition);

            // The image and the title both carry the product id as their tag, and each gets its
            // own listener to open the product.
            productViewHolder.productImg.setTag(product.getId());
            productViewHolder.title.setTag(product.getId());

            setEllipsize(productViewHolder.title);

            productViewHolder.productImg.setOnClickListener(new ProductClickListener(mHomeFragment.getActivity()));
            productViewHolder.title.setOnClickListener(new ProductClickListener(mHomeFragment.getActivity()));

            productViewHolder.productImg.setImageURI(Uri.parse(product.getImg()));
            productViewHolder.title.setText(product.getName());
            productViewHolder.price.setText(String.format(mContext.getString(R.string.temp_price)
                    , product.getPrice()));
            // The struck-through field shows the market price with a trailing space. Strike-through
            // is added to the paint's existing flags.
            productViewHolder.discountedPrice.setText(String.format(mContext.getString(R.string.temp_price) + " "
                    , product.getMarketPrice()));
            productViewHolder.productSale.setText(product.getSale());
            productViewHolder.discountedPrice.setPaintFlags(productViewHolder.discountedPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            setEllipsize(productViewHolder.title);

            // Returning true on ACTION_DOWN keeps the gesture on this view, so ACTION_UP arrives
            // to clear the tint. The save request starts on the press, not on the release, and
            // other actions return false.
            productViewHolder.likeImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            productViewHolder.likeImg.setColorFilter(colorLiked);
                            saveProduct(Integer.valueOf(product.getId()));
                            return true;

                        case MotionEvent.ACTION_UP:
                            productViewHolder.likeImg.clearColorFilter();
                            return true;
                    }

                    return false;
                }
            });

            // Same press pattern as the like icon, but the press posts a share event.
            productViewHolder.shareImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            productViewHolder.shareImg.setColorFilter(colorLiked);
                            share(product);
                            return true;

                        case MotionEvent.ACTION_UP:
                            productViewHolder.shareImg.clearColorFilter();
                            return true;
                    }

                    return false;
                }
            });


        } else if (holder instanceof FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            switch (footerType) {
                case LOADING:
                    footerViewHolder.btnRetry.setVisibility(View.GONE);
                    footerViewHolder.endText.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                    break;
                case ERROR:
                    footerViewHolder.endText.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.btnRetry.setVisibility(View.VISIBLE);
                    // Retry resets footerType to LOADING before asking the fragment to reload, so
                    // a rebind during the reload keeps showing the loading layout.
                    footerViewHolder.btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                            footerType = FooterType.LOADING;
                            mHomeFragment.onRetry();
                        }
                    });
                    break;
                case END:
                    footerViewHolder.btnRetry.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.endText.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    /**
     * A user id of -1 opens LoginActivity instead of sending anything. Any other id sends the
     * favourite request for that user and product asynchronously, and SaveProductCallback reports
     * the result.
     */
    public void saveProduct(int mProductId) {
        if (UserInfoUtil.getUserId(mContext) != -1) {

            RestClient restClient = new RestClient(mContext);

            restClient.getUserApi()
                    .favorite(UserInfoUtil.getUserId(mContext), mProductId,
                            new SaveProductCallback());


        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext
                    .startActivity(intent);
        }
    }

    /**
     * Does no sharing itself; it only posts an AShareEvent for the product on the shared bus.
     */
    public void share(Product product) {

        BusProvider.getInstance().post(new AShareEvent(product));
    }

    public void setProducts(List<Product> products) {
        // The first products also bring the banner, category and recommended rows; later ones go
        // in before the footer. With 3 categories, 10 old and 5 new products, it is (15, 5).
        int count = getItemCount();
        // On the first load count is 0, so 3 categories, 5 products and a footer give the range
        // (0, 11).
        int start = count == 0 ? 0 : (hasFooter ? count - 1 : count);
        mProducts.addAll(products);
        notifyItemRangeInserted(start, getItemCount() - count);

    }

    /**
     * Replaces the banners and refreshes only position 0, which always holds the banner row.
     */
    public void setBanners(List<Banner> banners) {
        mBanners.clear();
        mBanners.addAll(banners);
        notifyItemChanged(0);

    }

    /**
     * The recommended row sits right after the categories, so with 3 categories it is position 4.
     */
    public void setRecommendedProducts(List<RecommendedProduct> recommendedProducts) {

        mRecommendedProducts.clear();
        mRecommendedProducts.addAll(recommendedProducts);
        notifyItemChanged(mRCategorys.size() + 1);

    }

    /**
     * Reports positions 1 to the new category count as changed, not as inserted or removed; 5 new
     * categories give (1, 5).
     */
    public void setCategarys(List<Category> categarys) {

        mRCategorys.clear();
        mRCategorys.addAll(categarys);
        notifyItemRangeChanged(1, mRCategorys.size());
    }

    public void setAutoScroll(boolean isAutoScroll) {
        this.isAutoScroll = isAutoScroll;
    }

    /**
     * Keeps titles on one line, cut off with an ellipsis at the end.
     */
    private void setEllipsize(TextView title) {
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
    }

    /**
     * Same three footer views as the history list; the footer_error text view acts as the retry
     * button.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout loadingLayout;
        private UyTextView endText;
        private UyTextView btnRetry;

        FooterViewHolder(View itemView) {
            super(itemView);
            loadingLayout = (LinearLayout) itemView.findViewById(R.id.footer_loading_LinearLayout);
            endText = (UyTextView) itemView.findViewById(R.id.footer_end_UyTextView);
            btnRetry = (UyTextView) itemView.findViewById(R.id.footer_error_UyTextView);
        }
    }

    private static class ProductViewHolder extends RecyclerView.ViewHolder {
        public final ImageView productImg;
        public final UyTextView title;
        public final UyTextView price;
        public final UyTextView discountedPrice;
        public final UyTextView productSale;
        public final ImageView likeImg;
        public final ImageView shareImg;

        ProductViewHolder(View itemView) {
            super(itemView);
            productImg = (ImageView) itemView.findViewById(R.id.item_product_image);
            title = (UyTextView) itemView.findViewById(R.id.item_product_title);
            price = (UyTextView) itemView.findViewById(R.id.item_price_home);
            discountedPrice = (UyTextView) itemView.findViewById(R.id.item_discounted_price_home);
            productSale = (UyTextView) itemView.findViewById(R.id.item_product_sale);
            likeImg = (ImageView) itemView.findViewById(R.id.item_product_like);
            shareImg = (ImageView) itemView.findViewById(R.id.item_product_share);

        }
    }

    private static class BannerViewHolder extends RecyclerView.ViewHolder {

        private AutoScrollViewPager banner;

        BannerViewHolder(View itemView) {

            super(itemView);
            banner = (AutoScrollViewPager) itemView.findViewById(R.id.banner_fragment_home);
            // Read while the holder is being built, before layout, so it is usually 0 until a bind
            // stores the laid-out height.
            bannerHight = banner.getHeight();

        }
    }

    private static class HomeRecommendedViewHolder extends RecyclerView.ViewHolder {
        private final int userId;
        private Context mContext;
        public SnappingRecyclerHomeView mRecyclerView;
        public TextView mSizeRecomended;

        HomeRecommendedViewHolder(View itemView, Context context) {
            super(itemView);


            mContext = context;
            mRecyclerView = (SnappingRecyclerHomeView) itemView.findViewById(R.id.snap_recomended_home);

            mSizeRecomended = (TextView) itemView.findViewById(R.id.size_recomended);


            userId = UserInfoUtil.getUserId(mContext);

        }



    }

    /**
     * Shows only the category logo; the id and name travel on the tag set at bind.
     */
    private static class HomeFragmentCategoryViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mImage;

        HomeFragmentCategoryViewHolder(View itemView) {
            super(itemView);
            mImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_catogary_home);
        }
    }

    /**
     * Turns the favourite request's outcome into a toast, or into the login screen on a 401.
     */
    private class SaveProductCallback implements Callback<SaveRoot> {

        @Override
        public void success(SaveRoot saveRoot, Response response) {

            // A true result shows a fixed success text and a false one shows the server's message
            // as a warning. A null response body throws NullPointerException at getResult and ends
            // up in the catch.
            try {
                if (saveRoot.getResult())
                    BayramToastUtil
                            .show(
                                    getActivity(),
                                    "مەھسۇلات ساقلاش مۇۋەپپەقىيەتلىك بولدى !",
                                    BayramToastUtil.MessageType.SUCCESS
                            );
                else
                    BayramToastUtil
                            .show(
                                    getActivity(),
                                    saveRoot.getMessage(),
                                    BayramToastUtil.MessageType.WARNING
                            );
            } catch (NullPointerException e) {
                BayramToastUtil
                        .show(
                                getActivity(),
                                R.string.error_invaild_operation,
                                BayramToastUtil.MessageType.WARNING
                        );
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Each Retrofit failure kind maps to one message; HTTP errors are split further by
            // status code.
            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil
                            .show(
                                    getActivity(),
                                    R.string.error_not_connected_to_the_internet,
                                    BayramToastUtil.MessageType.WARNING
                            );
                    break;
                case CONVERSION:
                    BayramToastUtil
                            .show(
                                    getActivity(),
                                    R.string.server_data_error,
                                    BayramToastUtil.MessageType.ERROR
                            );
                    break;
                case HTTP:
                    // Retrofit supplies a response for HTTP errors, so reading its status here has
                    // a response to read.
                    if (error.getResponse().getStatus() == 401) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        mContext
                                .startActivity(intent);
                        break;
                    } else {
                        BayramToastUtil
                                .show(
                                        getActivity(),
                                        R.string.server_response_error,
                                        BayramToastUtil.MessageType.ERROR
                                );
                        break;
                    }
                // This is the last case, so it needs no break.
                case UNEXPECTED:
                    BayramToastUtil
                            .show(
                                    getActivity(),
                                    R.string.unknown_error,
                                    BayramToastUtil.MessageType.ERROR
                            );
            }
        }
    }
}
