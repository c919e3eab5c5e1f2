/*
 * Shows one shop's profile page, built with a shop id that is kept in the fragment arguments. The
 * view starts with the loading state page showing. The shop request is sent only when a
 * ShopListFragmentLoadedEvent arrives on the Otto bus while this fragment is resumed. A successful
 * result hides the loading page, posts a ShopDetailFragmentLoadedEvent with banner, name, logo and
 * share URL for other subscribers, and then fills the views in initContent. Failures hide the
 * loading page and show a toast. Bus registration follows onResume and onPause, so events posted
 * while this fragment is paused never reach it.
 */
package cn.lorrono.mall.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ShopDetailFragmentLoadedEvent;
import cn.lorrono.mall.event.ShopListFragmentLoadedEvent;
import cn.lorrono.mall.model.ShopDetailRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.widget.TextViewEx;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShopResumeFragment extends StateFragment {
    /**
     * Stays -1 when the fragment has no arguments, and requestShopDetail then sends nothing.
     */
    private long mShopId = -1;
    private View mRootView;

    /**
     * The id goes into the arguments Bundle rather than a field, so onCreate can read it again
     * after the fragment manager recreates the fragment.
     */
    public static ShopResumeFragment newInstance(long shopId){
        ShopResumeFragment fragment = new ShopResumeFragment();
        Bundle args = new Bundle();
        args.putLong("ShopId", shopId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            mShopId = getArguments().getLong("ShopId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_shop_resume, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This works only because super.onViewCreated runs first and looks up loading_state_Page
        // in this layout; if the id is absent, showLoadingPage does nothing.
        showLoadingPage();
    }

    /**
     * Builds a new RestClient for each call and hands the response to a fresh ShopDetailCallback.
     */
    private void requestShopDetail(long shopId){
        if (shopId != -1) {
            RestClient restClient = new RestClient(getActivity());
            restClient.getShopApi().getBaseInfo(shopId,new ShopDetailCallback());
        }
    }
    /**
     * Retrofit calls back after the request ends, which can be after the fragment has left its
     * activity.
     */
    private class ShopDetailCallback implements Callback<ShopDetailRoot>{

        @Override
        public void success(ShopDetailRoot shopDetailRoot, Response response) {
            // Returns before touching views or toasts when the fragment is no longer attached.
            if (getActivity() == null || !isAdded()){
                return;
            }
            try {
                if (shopDetailRoot.getResult()){
                    dismissLoadingPage();
                    // The event is posted before initContent, so header subscribers get the
                    // banner, name, logo and share URL even if filling this fragment's views fails
                    // later.
                    BusProvider.getInstance().post(new ShopDetailFragmentLoadedEvent(
                            shopDetailRoot.getData().getBanner(),
                            shopDetailRoot.getData().getName(),
                            shopDetailRoot.getData().getLogo(),
                            shopDetailRoot.getData().getShareUrl()
                    ));
                    initContent(shopDetailRoot);
                }else{
                    dismissLoadingPage();
                    // An unsuccessful result shows the server's own message, and the content views
                    // are left empty.
                    BayramToastUtil.show(getActivity(),shopDetailRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }

            }catch (NullPointerException npe){
                // A null response body or null data lands here. If shopDetailRoot itself is null,
                // getResult throws before dismissLoadingPage, so the loading page stays visible.
                BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !isAdded()){
                return;
            }
            // The loading page is hidden for every error kind before the matching toast is chosen.
            dismissLoadingPage();
            switch (error.getKind()){
                case NETWORK:
                    BayramToastUtil.show(getActivity(), R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(getActivity(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    BayramToastUtil.show(getActivity(), R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume, with the matching unregister in onPause, means only a resumed
        // fragment receives ShopListFragmentLoadedEvent.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onShopListFragmentLoaded(ShopListFragmentLoadedEvent event){
        // Each event sends another request. A second response runs initContent again, which
        // rebinds the views and rebuilds the publicity images.
        requestShopDetail(mShopId);
    }

    /**
     * Binds the response to views found in mRootView. Any NullPointerException or
     * NumberFormatException stops the method at the failing step, so views after that step keep
     * their old content, and one error toast is shown.
     */
    private void initContent(final ShopDetailRoot shopDetailRoot) {
        try {
            final SimpleDraweeView shopLogo = (SimpleDraweeView) mRootView.findViewById(R.id.shop_logo_frag_shop_detail);
            final UyTextView shopName = (UyTextView) mRootView.findViewById(R.id.shop_name_frag_shop_detail) ;
            final RatingBar shopRating = (RatingBar) mRootView.findViewById(R.id.shop_rating_frag_shop_detail);
            final UyTextView totalProductCount = (UyTextView) mRootView.findViewById(R.id.total_product_count_frag_shop_detail);
            final UyTextView soldProductCount = (UyTextView) mRootView.findViewById(R.id.sold_product_count_frag_shop_detail);
            final TextViewEx shopDetail = (TextViewEx) mRootView.findViewById(R.id.tv_shop_detail);
            final UyTextView seeAllButton = (UyTextView) mRootView.findViewById(R.id.btn_see_all_detail);
            final SimpleDraweeView shopCertificate = (SimpleDraweeView) mRootView.findViewById(R.id.shop_certificate);
            final LinearLayout shopImageLayout = (LinearLayout) mRootView.findViewById(R.id.shop_image_layout);
            final View shopMovie = mRootView.findViewById(R.id.shop_film_thumbnail);
            shopMovie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The movie URL is read when the thumbnail is clicked, not when the view is
                    // bound. A null or blank URL shows a warning toast and opens nothing.
                    if (shopDetailRoot.getData().getMovie()==null||TextUtils.isEmpty(shopDetailRoot.getData().getMovie().trim())){
                        BayramToastUtil.show(getContext(),"\u0628\u06c7 \u062f\u06c7\u0643\u0627\u0646\u0646\u0649\u06ad \u06cb\u06d0\u062f\u0649\u0626\u0648\u0633\u0649 \u064a\u0648\u0642!", BayramToastUtil.MessageType.WARNING);
                        return;
                    }
                    Intent myIntent = new Intent();
                    myIntent.setAction(android.content.Intent.ACTION_VIEW);
                    myIntent.setDataAndType(Uri.parse(shopDetailRoot.getData().getMovie()), "video/*");
                    // The chooser has an empty title. It starts only if some installed app
                    // resolves the plain view intent; otherwise the click does nothing.
                    Intent mpdIntent = Intent.createChooser(myIntent, "");
                    if (myIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(mpdIntent);
                    }
                }
            });
            shopLogo.setImageURI(Uri.parse(shopDetailRoot.getData().getLogo()));
            shopName.setText(shopDetailRoot.getData().getName());
            // The credit rating arrives as text and must parse as a float, such as "4.5". A
            // non-numeric value throws NumberFormatException, which is caught below.
            shopRating.setRating(Float.parseFloat(shopDetailRoot.getData().getCreditRating()));
            // The totals are passed straight to setText as the getters return them.
            totalProductCount.setText(shopDetailRoot.getData().getTotalGoods());
            soldProductCount.setText(shopDetailRoot.getData().getTotalSales());
            shopDetail.setText(shopDetailRoot.getData().getReadme(),true);
            // Loads the typeface from the app's assets again on every initContent call.
            shopDetail.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/BayramTuT.otf"));
            seeAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button hides itself for good, and the detail text's line limit rises to
                    // 100.
                    v.setVisibility(View.GONE);
                    shopDetail.setMaxLines(100);
                }
            });
            shopCertificate.setImageURI(Uri.parse(shopDetailRoot.getData().getShopAgreement()));
            shopCertificate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The agreement is checked again at click time before the dialog is built with
                    // its URL.
                    if (shopDetailRoot.getData().getShopAgreement() != null){
                        DialogFragment shopCertificateDialogFragment = ShopCertificateDialogFragment.newInstance(shopDetailRoot.getData().getShopAgreement());
                        shopCertificateDialogFragment.show(getFragmentManager(),"ShopCertificateDialog");
                    }
                }
            });
            // Clears shopImageLayout, then adds one image per publicity URL. Another run
            // of initContent therefore replaces the images already there.
            shopImageLayout.removeAllViews();
            // The list size is read again on each pass; a null publicity list throws and is caught
            // below.
            for (int i=0;i<shopDetailRoot.getData().getPublicity().size();i++){
                // Inflating with attachToRoot false and then calling addView gives each image
                // layout params from shopImageLayout.
                SimpleDraweeView shopImage = (SimpleDraweeView) getActivity().getLayoutInflater().inflate(R.layout.item_shop_image,shopImageLayout,false);
                shopImage.setImageURI(Uri.parse(shopDetailRoot.getData().getPublicity().get(i)));
                shopImageLayout.addView(shopImage);
            }

        }catch (NullPointerException | NumberFormatException e){
            // A single generic message covers both missing data and an unparseable rating.
            BayramToastUtil.show(getContext(),R.string.error_invaild_operation, BayramToastUtil.MessageType.ERROR);
        }
    }
}
