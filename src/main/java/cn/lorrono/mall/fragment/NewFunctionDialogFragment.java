/*
 * Shows a bottom-anchored dialog with a grid of Banner entries fetched from the page API's
 * getMoreTools call, and opens a web, product or shop screen when one is tapped. onCreateView
 * wires the buttons and grid and starts the request, onViewCreated then shows the loading page,
 * and the asynchronous NewFunctionCallback later swaps it for the content or the error page. The
 * retry button repeats that loading-then-request cycle. The fragment is registered on the bus only
 * between onResume and onPause. onItemClick(long) posts a ClassifyItemSelectedEvent and closes the
 * dialog.
 */
package cn.lorrono.mall.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.ProductDetailActivity;
import cn.lorrono.mall.activity.ShopActivity;
import cn.lorrono.mall.activity.WebViewActivity;
import cn.lorrono.mall.adapter.MyGirdAdapter;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ClassifyItemSelectedEvent;
import cn.lorrono.mall.model.Banner;
import cn.lorrono.mall.model.BannerRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewFunctionDialogFragment extends StateDialogFragment implements View.OnClickListener{

    /**
     * Grid of banners; its item clicks go to MyGirdOnClickListener.
     */
    private GridView mGird;
    private MyGirdAdapter mAdapter;
    /**
     * Last successful response data, shared with the adapter and read by the click listener to
     * resolve a tapped position.
     */
    private List<Banner> mBanners;

    public NewFunctionDialogFragment()
    {

    }

    public static NewFunctionDialogFragment newInstance()
    {
        NewFunctionDialogFragment fragment = new NewFunctionDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so the fragment is on the bus
        // only while resumed.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.user_new_functions,container,false);
        rootView.findViewById(R.id.btn_retry).setOnClickListener(this);
        rootView.findViewById(R.id.btn_new_cancel).setOnClickListener(this);
        setContent(rootView.findViewById(R.id.conten_user_new));
        mGird = (GridView) rootView.findViewById(R.id.gird_user_new);

        // The adapter starts without banners until the request succeeds and setBanners is called.
        mAdapter = new MyGirdAdapter(getActivity());

        mGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        mGird.setAdapter(mAdapter);
        // This listener replaces the one set above, since a GridView keeps a single item click
        // listener.
        mGird.setOnItemClickListener(new MyGirdOnClickListener(getActivity()));
        // The request is fired here, before onViewCreated shows the loading page; the callback is
        // delivered later, so the loading page is already up when it swaps pages.
        requestInfo();
        return rootView;
    }

    /**
     * Builds a fresh RestClient for each call and hands the reply to NewFunctionCallback; called
     * on first view creation and from the retry button.
     */
    private void requestInfo()
    {
        RestClient restClient = new RestClient(getActivity());
        restClient.getPageApi().getMoreTools(new NewFunctionCallback());
    }

    /**
     * Hides both the error and loading pages and reveals the content; success runs it even when
     * the result flag is false.
     */
    private void refreshPageState() {
        dismissErrorPage();
        dismissLoadingPage();
        showContent();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is requested here because a window feature must be requested before
        // the dialog's content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Posts the selected classify id on the bus, then closes the dialog.
     */
    public void onItemClick(long classifyId) {
        BusProvider.getInstance().post(new ClassifyItemSelectedEvent(classifyId));
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width and height are read as pixel sizes from dimension resources.
        int width = (int) getResources().getDimensionPixelSize(R.dimen.callasify_dialog_width);
        int height = (int) getResources().getDimensionPixelSize(R.dimen.callasify_dialog_width);

        Window window = getDialog().getWindow();
        window.setLayout(width, height);
        window.setWindowAnimations(R.style.ShareDialogAnimation);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // With BOTTOM gravity, params.y is measured up from the bottom edge, so the dialog floats
        // 60dp above it.
        params.gravity = Gravity.BOTTOM;
        params.y = (int) DimenUtil.convertToPixelFromDip(getActivity(), 60);
        getDialog().getWindow().setAttributes(
                (android.view.WindowManager.LayoutParams) params);
    }

    @Override
    public void onClick(View v)
    {
        // Retry resets the page state to loading before requesting again, matching the order used
        // on first display; ids other than these two are ignored.
        switch (v.getId())
        {
            case R.id.btn_retry:
                dismissErrorPage();
                showLoadingPage();
                requestInfo();
                break;
            case R.id.btn_new_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        showLoadingPage();
    }

    /**
     * Routes a tapped banner by its type: "link" opens its url in WebViewActivity, "app" parses
     * the url for a target page and id, and any other type does nothing.
     */
    private class MyGirdOnClickListener implements AdapterView.OnItemClickListener {
        Context mContext;
        private Banner banner;

        public MyGirdOnClickListener(Context context) {
            mContext = context;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The position indexes mBanners, which holds the same list given to the adapter on
            // success.
            if (mAdapter.getBanners() != null)
            {
                banner = mBanners.get(position);
                String bannerType = banner.getType();
                String url = banner.getUrl();

                // A null type would make this string switch throw a NullPointerException.
                switch (bannerType)
                {
                    case "link":
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("Url", banner.getUrl());
                        mContext.startActivity(intent);
                        break;
                    case "app":
                        // target page sits between the first "=" and "&", the id after the last "="
                        String targetPage = banner.getUrl().substring(url.indexOf("=") + 1, url.indexOf("&"));
                        // Example: for a url "x?page=goods&id=42", targetPage is "goods" and idd
                        // is "42", so ProductDetailActivity opens with productId 42. Without an
                        // "&", the substring above throws; a non-numeric id makes the parse calls
                        // throw.
                        String idd = url.substring(url.lastIndexOf("=")+1);

                        // Only "goods" and "shop" open a screen; any other page name leaves the
                        // tap with no effect.
                        switch (targetPage) {
                            case "goods":
                                Intent goodsIntent = new Intent(mContext, ProductDetailActivity.class);
                                goodsIntent.putExtra("productId", Integer.parseInt(idd));
                                mContext.startActivity(goodsIntent);
                                break;
                            case "shop":
                                Intent shopintent = new Intent(mContext, ShopActivity.class);
                                shopintent.putExtra("ShopId", Long.parseLong(idd));
                                mContext.startActivity(shopintent);
                                break;
                        }
                        break;
                }
            }
        }
    }

    private class NewFunctionCallback implements Callback<BannerRoot>
    {

        @Override
        public void success(BannerRoot bannerRoot, Response response)
        {
            // Drops a late reply once the fragment is detached, so no view or activity is touched.
            if (getActivity() == null || !isAdded()) return;
            refreshPageState();
            // A false result keeps the old banners and shows the server's message instead.
            if (bannerRoot.getResult())
            {
                mBanners = bannerRoot.getData();
                mAdapter.setBanners(mBanners);
            }else {
                BayramToastUtil.show(getActivity(), bannerRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
            }

        }

        @Override
        public void failure(RetrofitError error)
        {
            if (getActivity() == null || !isAdded()) return;
            // Failure swaps the loading page for the error page and its retry button.
            dismissLoadingPage();
            showErrorPage();
            // Network trouble is shown as a warning, while HTTP, conversion and unexpected errors
            // are shown as errors.
            switch (error.getKind())
            {
                case NETWORK:
                    BayramToastUtil.show(getActivity(), R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                case HTTP:
                    BayramToastUtil.show(getActivity(), R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(getActivity(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }

        }
    }
}
