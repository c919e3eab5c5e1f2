/*
 * Builds the logged-in user's home screen: avatar, welcome text and balance read from
 * UserInfoUtil, plus a grid of action tiles. onCreateView binds the views and registers this
 * fragment as the one click listener for the buttons, avatar, balance and every grid child;
 * onClick then switches on the view id to start the matching activity, open a web page, or show
 * the new-functions dialog. View references are cleared in onDestroyView and the cached inflater
 * in onDestroy. A static instance is shared with UserCenterFragment through getInstance and
 * newInstance.
 */
package cn.lorrono.mall.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.AddressActivity;
import cn.lorrono.mall.activity.BayramZoneActivity;
import cn.lorrono.mall.activity.CaptureActivity;
import cn.lorrono.mall.activity.CartActivity;
import cn.lorrono.mall.activity.FavoriteActivity;
import cn.lorrono.mall.activity.HistoryUserCenterActivity;
import cn.lorrono.mall.activity.MessageCenterActivity;
import cn.lorrono.mall.activity.OrderActivity;
import cn.lorrono.mall.activity.SettingActivity;
import cn.lorrono.mall.activity.UserBayramMoneyActivity;
import cn.lorrono.mall.activity.UserInfoActivity;
import cn.lorrono.mall.activity.UserWalletActivity;
import cn.lorrono.mall.activity.WebViewActivity;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class UserHomeFragment extends StateFragment implements View.OnClickListener {

    /**
     * Avatar view; null between onDestroyView and the next onCreateView.
     */
    SimpleDraweeView user_img;

    private UyTextView welcomeText;
    private UyTextView tvMoney;
    /**
     * Starts as "0" and is replaced by the stored balance each time the view is built.
     */
    private String money = "0";

    /**
     * Inflater created in onCreate from the fragment's context and used in place of the one passed
     * to onCreateView; cleared in onDestroy.
     */
    private LayoutInflater inflater;
    /**
     * Shared instance; newInstance overwrites it, getInstance creates it on first use.
     */
    private static UserHomeFragment instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the cached inflater, so onCreate must have run first, which the fragment lifecycle
        // ensures.
        View rootView = this.inflater.inflate(R.layout.fragment_user_home, container, false);

        // Each child of this grid gets this fragment as its click listener below, so a tile only
        // does something if its id matches a case in onClick.
        GridLayout gridLayout = (GridLayout) rootView.findViewById(R.id.layout_actions);

        rootView.findViewById(R.id.btn_message).setOnClickListener(this);
        rootView.findViewById(R.id.btn_settings).setOnClickListener(this);
        user_img = (SimpleDraweeView) rootView.findViewById(R.id.fragment_user_img);

        // The avatar address stored for the user is loaded straight into the image view.
        user_img.setImageURI(Uri.parse(UserInfoUtil.getUserAvatar(getActivity())));
        user_img.setOnClickListener(this);
        welcomeText = (UyTextView) rootView.findViewById(R.id.welcome_text);
        tvMoney = (UyTextView) rootView.findViewById(R.id.tv_money);

        // The welcome string is a format pattern that takes the stored user name.
        welcomeText.setText(String.format(getString(R.string.temp_welcome),
                UserInfoUtil.getUserName(getActivity())));
        money = UserInfoUtil.getUserMoney(getActivity());
        // The balance is shown as the stored string followed by the yuan sign, e.g. "12.5"
        // displays as "12.5￥".
        tvMoney.setText(money + "￥");
        tvMoney.setOnClickListener(this);
        // Every direct child of the grid gets the same listener, so new tiles added to the layout
        // only need an id handled in onClick.
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            gridLayout.getChildAt(i).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Views are dropped so nothing holds onto the destroyed layout; they are rebound in the
        // next onCreateView.
        super.onDestroyView();
        user_img = null;
        welcomeText = null;
        tvMoney = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cached inflater is needed only while views can still be created.
        inflater = null;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the clicked view's id; ids with no case do nothing.
        switch (v.getId()) {
            case R.id.btn_message:
                getActivity().startActivity(new Intent(getContext(), MessageCenterActivity.class));
                break;
            case R.id.btn_settings:
                getActivity().startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.fragment_user_img:
                getActivity().startActivity(new Intent(getContext(), UserInfoActivity.class));
                break;
            case R.id.tv_money:
                // The balance text opens the same web page and title as the earn-money tile,
                // passed through the "Url" and "title_webview" extras.
                startActivity(new Intent(getContext(), WebViewActivity.class)
                        .putExtra("Url", "http://recommend.mall.example/")
                        .putExtra("title_webview", getString(R.string.str_user_center_getmoney)));
                break;

            case R.id.item_user_center_view_history:
                getActivity().startActivity(new Intent(getContext(), HistoryUserCenterActivity.class));
                break;
            case R.id.item_user_center_favorites:
                getActivity().startActivity(new Intent(getContext(), FavoriteActivity.class));
                break;
            case R.id.item_user_center_bayram_get_money:

                startActivity(new Intent(getContext(), WebViewActivity.class)
                        .putExtra("Url", "http://recommend.mall.example/")
                        .putExtra("title_webview", getString(R.string.str_user_center_getmoney)));

                break;
            case R.id.item_user_center_order:
                intent = new Intent(getContext(), OrderActivity.class);
                // Only the order screen is started with FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                break;

            case R.id.item_user_center_bayram_address:
                getActivity().startActivity(new Intent(getContext(), AddressActivity.class));
                break;
            case R.id.item_user_center_bayram_money:
                getActivity().startActivity(new Intent(getContext(), UserBayramMoneyActivity.class));
                break;
            case R.id.item_user_center_bayram_zone:
                getActivity().startActivity(new Intent(getContext(), BayramZoneActivity.class));
                break;
            case R.id.item_user_center_wallet:
                getActivity().startActivity(new Intent(getContext(), UserWalletActivity.class));
                break;
            case R.id.item_user_center_cart:
                getActivity().startActivity(new Intent(getContext(), CartActivity.class));
                break;
            case R.id.item_user_center_scan:
                // The "userCenter" extra tells CaptureActivity that the scan was started from
                // here.
                getActivity().startActivity(
                        new Intent(getContext(), CaptureActivity.class)
                                .putExtra("userCenter", "userCenter"));
                break;
            case R.id.item_user_center_more:
                // The more tile shows a dialog instead of starting an activity.
                loadNewFunctions();
                break;
        }
    }

    private void loadNewFunctions() {
        DialogFragment dialogFragment = NewFunctionDialogFragment.newInstance();
        // Shown in the activity's fragment manager, not this fragment's child manager, under the
        // tag "AllCategoryDialog".
        dialogFragment.show(getActivity().getSupportFragmentManager(), "AllCategoryDialog");
    }

    /**
     * Creates a fresh fragment and makes it the shared instance.
     */
    public static UserHomeFragment newInstance() {
        instance = new UserHomeFragment();
        return instance;
    }

    /**
     * Returns the shared instance, creating it only if none exists yet.
     */
    public static UserHomeFragment getInstance() {
        if (instance == null) {
            instance = newInstance();
        }
        return instance;
    }

}
