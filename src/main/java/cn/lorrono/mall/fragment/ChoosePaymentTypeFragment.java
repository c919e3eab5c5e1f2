/*
 * Drives the order-confirmation screen: it shows an order's totals, lets the user pick wallet,
 * WeChat or Alipay payment, optionally apply bayram money and ask for a check, then posts a
 * SubmitOrderEvent on the bus. The Order comes in as a serialized argument and is the shared
 * state: the checkbox handlers and bus events change its coin volume and check info, and
 * refreshOrderInfo redraws every amount from it. On view creation two requests run in sequence,
 * first the usable amount for this order and then the user's balance, and the smaller of the two
 * becomes the bayram money cap. Bus events are received only between onResume and onPause.
 */
package cn.lorrono.mall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.SubmitOrderActivity;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.CheckOwnerSetEvent;
import cn.lorrono.mall.event.PreferBayramMoneySetEvent;
import cn.lorrono.mall.event.SubmitEndEvent;
import cn.lorrono.mall.event.SubmitOrderEvent;
import cn.lorrono.mall.model.Order;
import cn.lorrono.mall.model.UsableBayramMoney;
import cn.lorrono.mall.model.UserBayramMoneyRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fragment itself listens for the submit button click and for both checkboxes; the pay-type
 * rows use PayTypeClickListener instead.
 */
public class ChoosePaymentTypeFragment extends StateFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = ChoosePaymentTypeFragment.class.getSimpleName();

    /**
     * WALLET, the row checked at first, until another pay-type row is tapped.
     */
    private SubmitOrderActivity.PayType mPayType = SubmitOrderActivity.PayType.WALLET;
    /**
     * Largest bayram amount this order may use: set from the first request with any fraction
     * dropped, then lowered to the user's balance if that is smaller. It stays 0 until the request
     * succeeds.
     */
    private float mUsableBayramMoney;
    /**
     * The user's balance, parsed from the second response; 0 until that request succeeds.
     */
    private float mUserBayramMoney;
    private UyTextView mUsableBayramMoneyTextView;
    private CheckBox mUseBayramMoneyCheckBox;
    private CheckBox mNeedCheckCheckBox;
    private LinearLayout mSetBayramMoneyButton;
    private UyTextView mSubmitOrderButton;
    private UyTextView mTotalOrderCountTextView;
    private UyTextView mTotalOrderPrice;
    private UyTextView mFreightTextView;
    private UyTextView mMoneyToPayTextView;
    private UyTextView mTotalOrderPriceBottomActionBar;
    /**
     * The three pay-type rows (wallet, WeChat, Alipay); each must contain a RadioButton tagged
     * "radioButton" for refreshSelectType to work.
     */
    private View[] mPayTypeLayouts;

    /**
     * Set only from the arguments, yet refreshOrderInfo dereferences it in onCreateView, so the
     * fragment must be built through newInstance.
     */
    private Order mOrder;

    public static ChoosePaymentTypeFragment newInstance(Order order) {
        ChoosePaymentTypeFragment fragment = new ChoosePaymentTypeFragment();
        Bundle args = new Bundle();
        // The key "Order" must match the one onCreate reads back.
        args.putSerializable("Order", order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mOrder = (Order) getArguments().getSerializable("Order");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_submit_order, container, false);

        mSetBayramMoneyButton = (LinearLayout) rootView.findViewById(R.id.btn_set_bayram_money);

        View payTypeWallet = rootView.findViewById(R.id.pay_type_bayram_wallet);
        View payTypeWechat = rootView.findViewById(R.id.pay_type_bayram_wechat);
        View payTypeAlipay = rootView.findViewById(R.id.pay_type_bayram_alipay);

        // Each row gets its own listener, but the listener relies only on the clicked view's id,
        // so the instances behave the same.
        payTypeWallet.setOnClickListener(new PayTypeClickListener());
        payTypeWechat.setOnClickListener(new PayTypeClickListener());
        payTypeAlipay.setOnClickListener(new PayTypeClickListener());

        mPayTypeLayouts = new View[]{payTypeWallet, payTypeWechat, payTypeAlipay};


        mUseBayramMoneyCheckBox = (CheckBox) rootView.findViewById(R.id.check_box_use_bayram_money);
        mUseBayramMoneyCheckBox.setOnCheckedChangeListener(this);
        mNeedCheckCheckBox = (CheckBox) rootView.findViewById(R.id.check_box_need_check);
        mNeedCheckCheckBox.setOnCheckedChangeListener(this);
        mUsableBayramMoneyTextView = (UyTextView) rootView.findViewById(R.id.used_bayram_money);
        mTotalOrderCountTextView = (UyTextView) rootView.findViewById(R.id.total_order_count);
        mTotalOrderPrice = (UyTextView) rootView.findViewById(R.id.total_order_price);
        mFreightTextView = (UyTextView) rootView.findViewById(R.id.freight);
        mMoneyToPayTextView = (UyTextView) rootView.findViewById(R.id.money_to_pay);

        mTotalOrderPriceBottomActionBar =
                (UyTextView) rootView.findViewById(R.id.total_order_price_bottom_actbar);

        mSubmitOrderButton = (UyTextView) rootView.findViewById(R.id.btn_submit_order);
        mSubmitOrderButton.setOnClickListener(this);
        // Totals are drawn at once from the coin volume the order already carries, before any
        // network reply.
        refreshOrderInfo();

        // Starts the chain: a successful reply triggers requestUserBayramMoney, which then caps
        // the amount in setUsableBayramMoney.
        requestBayramUsableBayramMoney();

        return rootView;
    }

    /**
     * Updates mPayType first, then the radio buttons, so the stored type and the checked row both
     * follow the tapped row.
     */
    private class PayTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setPayType(v.getId());
            refreshSelectType(v);
        }
    }

    /**
     * Amount due is total plus freight minus coin volume, e.g. 100 + 10 − 20 = 90, shown as "90.0"
     * because String.valueOf(float) is used. The same figure fills both the summary and the bottom
     * bar.
     */
    private void refreshOrderInfo() {
        float moneyToPay = mOrder.getOrderTotalPrice() + mOrder.getFreight() - mOrder.getBayramCoinVolume();

        mUsableBayramMoneyTextView.setText(
                String.format(getContext().getString(R.string.temp_price),
                        String.valueOf(mOrder.getBayramCoinVolume())));
        mTotalOrderCountTextView.setText(
                String.format(getContext().getString(R.string.temp_count),
                        String.valueOf(mOrder.getOrderCount())));
        mTotalOrderPrice.setText(
                String.format(getContext().getString(R.string.temp_price),
                        String.valueOf(mOrder.getOrderTotalPrice())));
        mFreightTextView.setText(
                String.format(getContext().getString(R.string.temp_price),
                        String.valueOf(mOrder.getFreight())));
        mMoneyToPayTextView.setText(
                String.format(getContext().getString(R.string.temp_price),
                        String.valueOf(moneyToPay)));

        mTotalOrderPriceBottomActionBar.setText(
                String.format(getContext().getString(R.string.temp_price),
                        String.valueOf(moneyToPay)));
    }

    private void requestBayramUsableBayramMoney() {
        RestClient restClient = new RestClient(getContext());
        // The first argument comes from the clock and changes every 100 ms; the order total is
        // sent so the usable amount is computed for this order.
        restClient.getUsableBayramMoneyApi()
                .getUsableBayramMoney(String.valueOf(System.currentTimeMillis() / 100),
                        mOrder.getOrderTotalPrice(), new UsableBayramMoneyCallback());
    }

    /**
     * Only btn_submit_order is handled here; the actual submission is left to whoever subscribes
     * to SubmitOrderEvent. The event carries the current pay type, the check info (null when no
     * check is wanted) and the coin volume.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_order:
                // The button stays disabled until a SubmitEndEvent arrives in onSubmitEnded, so a
                // second tap cannot post a duplicate event meanwhile.
                mSubmitOrderButton.setEnabled(false);
                mSubmitOrderButton.setClickable(false);
                BusProvider.getInstance().post(new SubmitOrderEvent(mPayType,
                        mOrder.getCheckInfo(), mOrder.getBayramCoinVolume()));
                Log.e("btn_submit_order", "Cliked");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.check_box_use_bayram_money:
                // Unchecking sets the coin volume to 0 and redraws. Checking only opens the
                // dialog; the amount is applied later, when a PreferBayramMoneySetEvent reaches
                // onUserPreferBayramMoneySet.
                if (isChecked == false) {

                    Toast.makeText(getContext(), "ok", Toast.LENGTH_SHORT).show();
                    mOrder.setBayramCoinVolume(0);
                    refreshOrderInfo();
                } else {
                    Toast.makeText(getContext(), "no", Toast.LENGTH_SHORT).show();
                    // The dialog receives both the per-order cap and the balance.
                    InsertBayramMoneyDialog dialogFragment = InsertBayramMoneyDialog.newInstance(mUsableBayramMoney, mUserBayramMoney);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "SetBayramMoneyDialog");

                }
                break;
            case R.id.check_box_need_check:
                // Checking opens the check-owner dialog, whose outcome arrives through
                // onCheckOwnerSet; unchecking drops any stored check info.
                if (isChecked) {
                    SetCheckOwnerDialog.newInstance().show(getActivity().getSupportFragmentManager(), "SetCheckOwnerDialog");
                } else {
                    mOrder.setCheckInfo(null);
                }
                break;
        }
    }

    /**
     * Both callbacks ignore replies that arrive after the fragment has left its activity. A
     * success also starts the balance request, so the balance is fetched only after this call
     * succeeds.
     */
    private class UsableBayramMoneyCallback implements Callback<UsableBayramMoney> {

        @Override
        public void success(UsableBayramMoney usableBayramMoney, Response response) {
            if (getActivity() != null && isAdded()) {
                // intValue drops the fraction, e.g. 12.8 becomes 12.
                mUsableBayramMoney = usableBayramMoney.getProReduce().intValue();

                requestUserBayramMoney();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() != null && isAdded()) {
                // NETWORK errors show a warning toast; the other kinds show an error toast with
                // their own message.
                switch (error.getKind()) {
                    case NETWORK:
                        BayramToastUtil.show(getActivity(),
                                R.string.error_not_connected_to_the_internet,
                                BayramToastUtil.MessageType.WARNING);
                        break;
                    case CONVERSION:
                        BayramToastUtil.show(getActivity(), R.string.server_data_error,
                                BayramToastUtil.MessageType.ERROR);
                        break;
                    case HTTP:

                        BayramToastUtil.show(getActivity(),
                                R.string.server_response_error,
                                BayramToastUtil.MessageType.ERROR);
                        break;
                    case UNEXPECTED:

                        BayramToastUtil.show(getActivity(), R.string.unknown_error,
                                BayramToastUtil.MessageType.ERROR);
                        break;
                }
            }
        }
    }

    /**
     * 选择付款方式
     *
     * @param id View id
     */
    public void setPayType(int id) {
        // Ids other than the three row ids leave mPayType unchanged.
        switch (id) {
            case R.id.pay_type_bayram_wallet:
                mPayType = SubmitOrderActivity.PayType.WALLET;
                break;
            case R.id.pay_type_bayram_alipay:
                mPayType = SubmitOrderActivity.PayType.ALIPAY;
                break;
            case R.id.pay_type_bayram_wechat:
                mPayType = SubmitOrderActivity.PayType.WECHAT;
                break;
        }
    }

    private void refreshSelectType(View v) {
        for (View mPayTypeLayout : mPayTypeLayouts) {
            // Rows are matched by id: the tapped row's radio is checked and every other row's
            // radio is unchecked.
            if (v.getId() != mPayTypeLayout.getId()) {
                ((RadioButton) mPayTypeLayout.findViewWithTag("radioButton")).setChecked(false);
            } else {
                ((RadioButton) mPayTypeLayout.findViewWithTag("radioButton")).setChecked(true);
            }
        }
    }

    @Subscribe
    public void onCheckOwnerSet(CheckOwnerSetEvent event) {
        // A null checkInfo counts as "no check". Unchecking the box also fires onCheckedChanged,
        // which clears the info as well. The null test covers an event arriving before the view
        // exists.
        if (event.checkInfo != null) {
            mOrder.setCheckInfo(event.checkInfo);
        } else {
            if (mNeedCheckCheckBox != null) {
                mNeedCheckCheckBox.setChecked(false);
            }
            mOrder.setCheckInfo(null);
        }
    }

    @Subscribe
    public void onSubmitEnded(SubmitEndEvent event) {
        // Undoes the disabling done in onClick so the user can submit again.
        mSubmitOrderButton.setEnabled(true);
        mSubmitOrderButton.setClickable(true);
    }

    @Subscribe
    public void onUserPreferBayramMoneySet(PreferBayramMoneySetEvent event) {
        // The amount chosen in the dialog replaces the order's coin volume, and all totals are
        // redrawn.
        mOrder.setBayramCoinVolume(event.userPreferBayramMoney);
        refreshOrderInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregister in onPause, so no event reaches this fragment while it is
        // paused.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        BusProvider.getInstance().unregister(this);
    }

    /**
     * A balance is used only when the result flag is true and the balance string is non-null; a
     * false result shows the server's own message.
     */
    private class UserBayramMoneyCallback implements Callback<UserBayramMoneyRoot> {

        @Override
        public void success(UserBayramMoneyRoot userBayramMoneyRoot, Response response) {
            if (getActivity() != null && isAdded()) {
                if (userBayramMoneyRoot.getResult()) {
                    if (userBayramMoneyRoot.getData().getBalance() != null) {
                        mUserBayramMoney = Float.parseFloat(userBayramMoneyRoot.getData().getBalance());
                        setUsableBayramMoney();
                    }

                } else {
                    BayramToastUtil.show(getContext(), userBayramMoneyRoot.getMessage(), BayramToastUtil.MessageType.ERROR);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() != null && isAdded()) {
                switch (error.getKind()) {
                    case NETWORK:
                        BayramToastUtil.show(getActivity(),
                                R.string.error_not_connected_to_the_internet,
                                BayramToastUtil.MessageType.WARNING);
                        break;
                    case CONVERSION:
                        BayramToastUtil.show(getActivity(), R.string.server_data_error,
                                BayramToastUtil.MessageType.ERROR);
                        break;
                    case HTTP:
                        // HTTP 401 replies are passed over silently; any other HTTP status shows
                        // the server error toast.
                        if (error.getResponse().getStatus() != 401) {
                            BayramToastUtil.show(getActivity(),
                                    R.string.server_response_error,
                                    BayramToastUtil.MessageType.ERROR);
                        }
                        break;
                    case UNEXPECTED:
                        BayramToastUtil.show(getActivity(),
                                R.string.unknown_error,
                                BayramToastUtil.MessageType.ERROR);
                        break;
                }
            }
        }
    }

    private void requestUserBayramMoney() {
        RestClient restClient = new RestClient(getContext());
        // Looks up the balance for the user id stored on the device.
        restClient.getBayramZoneApi().getUserBayramMoney(UserInfoUtil.getUserId(getContext()), new UserBayramMoneyCallback());
    }

    /**
     * Caps the usable amount at the balance: usable 50 with balance 30 gives 30, while balance 80
     * leaves 50. The amount goes onto the order only if the checkbox is already checked; otherwise
     * the cap just waits for the dialog.
     */
    private void setUsableBayramMoney() {
        if (mUserBayramMoney < mUsableBayramMoney) {
            mUsableBayramMoney = mUserBayramMoney;
        }

        if (mUseBayramMoneyCheckBox.isChecked()) {
            mOrder.setBayramCoinVolume(mUsableBayramMoney);

            refreshOrderInfo();
        }
    }
}
