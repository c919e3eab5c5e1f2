/*
 * Shows an order's products and total price, loads the user's default address when the view is
 * built, and lets the user confirm a delivery address before the order moves on. The chosen
 * address id is the shared state: it is set either by the default-address response or by an
 * OrderAddressSelectedEvent from the Otto bus, and each time it is set, the delivery options for
 * that address and the order's goods are fetched and handed to the adapter. The fragment is on the
 * bus only between onResume and onPause, so selection events posted while it is paused do not
 * reach it. The pay button posts BayramZoneBuyRequestEvent for Bayram-zone orders; for other
 * orders it fetches the freight behind a loading dialog and then posts ChooseAddressCompleteEvent.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.SubmitOrderListAdapter;
import cn.lorrono.mall.event.BayramZoneBuyRequestEvent;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ChooseAddressCompleteEvent;
import cn.lorrono.mall.event.OrderAddressSelectedEvent;
import cn.lorrono.mall.fragment.LoadingDialogFragment;
import cn.lorrono.mall.fragment.StateFragment;
import cn.lorrono.mall.model.DefaultAddressData;
import cn.lorrono.mall.model.DefaultAddressRoot;
import cn.lorrono.mall.model.Order;
import cn.lorrono.mall.model.OrderFreightRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.rest.model.DeliveryTypeRoot;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.squareup.otto.Subscribe;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 订单提交，选择收货地址
 */
public class ChooseOrderAddressFragment extends StateFragment implements View.OnClickListener {

    private static final String TAG = ChooseOrderAddressFragment.class.getSimpleName();
    //获取收货地址Id
    private int mAddressId = -1;

    /**
     * Created in onCreateView; it shows the products, the address, the delivery options and the
     * take-self place, so the event handler and network callbacks that write to it assume the view
     * already exists.
     */
    private SubmitOrderListAdapter mAdapter;

    /**
     * Read from the arguments in onCreate and dereferenced by every later step without a null
     * check, so the fragment has to be built through newInstance.
     */
    private Order mOrder;
    /**
     * Holds the last non-failing delivery list from the server and is replaced on each delivery
     * response.
     */
    private List<DeliveryTypeRoot.Delivery> mDeliveys;

    /**
     * Stores the order under the key "Order", which onCreate reads back, so Order must be
     * Serializable.
     */
    public static ChooseOrderAddressFragment newInstance(Order order) {
        ChooseOrderAddressFragment fragment = new ChooseOrderAddressFragment();
        Bundle args = new Bundle();
        args.putSerializable("Order", order);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment; all inputs
     * travel through the arguments bundle instead.
     */
    public ChooseOrderAddressFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // When the fragment is re-created, the arguments bundle brings the same order back, so
            // the order is never lost across re-creation.
            mOrder = (Order) getArguments().getSerializable("Order");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.select_address_fragment, container, false);
        RecyclerView myCartList = (RecyclerView) rootView.findViewById(R.id.listview_order);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        myCartList.setLayoutManager(linearLayoutManager);

        mAdapter = new SubmitOrderListAdapter(getContext(), this);
        myCartList.setAdapter(mAdapter);

        // The product rows come straight from the order; address and delivery rows are filled in
        // later by the asynchronous callbacks.
        mAdapter.setProducts(mOrder.getOrderProducts());

        rootView.findViewById(R.id.btn_pay).setOnClickListener(this);
        UyTextView totalPriceTextView = (UyTextView) rootView.findViewById(R.id.price_to_pay);
        // The total is formatted to two decimals and then put into the temp_price template, for
        // example 12.5 becomes "12.50".
        totalPriceTextView.setText(String.format(getString(R.string.temp_price), String.format("%.2f", mOrder.getOrderTotalPrice())));

        RestClient restClient = new RestClient(getContext());
        // Asynchronous: DefaultAddressCallback later either shows the default address and sets the
        // address id, or asks the adapter for the add-address view.
        restClient.getUserApi().getDefaultAddress(mOrder.getUserId(), new DefaultAddressCallback());

        //onAddressSelected将返回设置地址


        UyTextView btnPay = (UyTextView) rootView.findViewById(R.id.btn_pay);
        // Only Bayram-zone orders relabel the button with btn_pay; other sources keep the layout's
        // text. This is the same view that got the click listener above.
        if (mOrder.getSource() == Order.Source.BAYRAM_ZONE) {
            btnPay.setText(getString(R.string.btn_pay));
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Otto only calls this while the fragment is registered. The fields are copied into a
     * DefaultAddressData so the adapter gets the same type that the default-address response gives
     * it.
     */
    @Subscribe
    public void onAddressSelected(OrderAddressSelectedEvent event) {
        DefaultAddressData address = new DefaultAddressData();
        address.setId(event.address.getId());
        address.setAddress(event.address.getAddress());
        address.setDetail(event.address.getDetail());
        address.setMobile(event.address.getMobile());
        address.setName(event.address.getName());
        mAdapter.setAddress(address);
        // The event carries the id as a string, so it is parsed, for example "42" becomes 42,
        // replacing the -1 that means no address.
        mAddressId = Integer.parseInt(event.address.getId());

        // Delivery options depend on the address, so each new selection triggers a fresh request.
        requestDeliverys();
    }

    /** SelectTakeselfAddressActivity answers the take-self row with code 5 and the place's names. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 5 is handled, and in that case the extras are
        // assumed to be present; all other results are ignored.
        if (requestCode == 1 && resultCode == 5) {
            mAdapter.setTakeselfPlace(data.getStringExtra("address"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause so the bus never holds this fragment while it is
        // not in the foreground.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    private void requestDeliverys() {
        // -1 means no address has been set yet, so an error toast is shown instead of a request.
        if (mAddressId == -1) {
            BayramToastUtil.show(getContext(), "\u0626\u0627\u062f\u06d0\u0631\u0649\u0633\u0649\u06ad\u0649\u0632 \u0628\u06d5\u0644\u06af\u0649\u0644\u06d5\u0646\u0645\u06d5\u067e\u062a\u06c7\u060c \u0626\u0627\u062f\u06d0\u0631\u0649\u0633 \u0628\u06d5\u0644\u06af\u0649\u0644\u06d5\u06ad! kkkkk", BayramToastUtil.MessageType.ERROR);
        } else {
            RestClient restClient = new RestClient(getContext());
            // The request takes the logged-in user id, the chosen address id and the order's goods
            // info; OrderDeliveryCallback handles the reply.
            restClient.getDelivryApi().getDeliveryTyps(UserInfoUtil.getUserId(getContext()), mAddressId, mOrder.getGoodsInfo(), new OrderDeliveryCallback());
        }
    }

    /**
     * btn_pay is the only view given this listener, so every click here is a pay press.
     */
    @Override
    public void onClick(View v) {
        if (mOrder.getSource() == Order.Source.BAYRAM_ZONE) {
            if (mAddressId == -1) {
                BayramToastUtil.show(getContext(), "\u0626\u0627\u062f\u06d0\u0631\u0649\u0633\u0649\u06ad\u0649\u0632 \u0628\u06d5\u0644\u06af\u0649\u0644\u06d5\u0646\u0645\u06d5\u067e\u062a\u06c7\u060c \u0626\u0627\u062f\u06d0\u0631\u0649\u0633 \u0628\u06d5\u0644\u06af\u0649\u0644\u06d5\u06ad!", BayramToastUtil.MessageType.ERROR);
            } else {
                // Bayram-zone orders skip the freight lookup; the address id is handed on through
                // the bus for a subscriber to carry out the purchase.
                BusProvider.getInstance().post(new BayramZoneBuyRequestEvent(mAddressId));
            }


        } else {
            if (mAddressId == -1) {
                BayramToastUtil.show(getContext(), "\u0626\u0627\u062f\u06d0\u0631\u0649\u0633\u0649\u06ad\u0649\u0632 \u0628\u06d5\u0644\u06af\u0649\u0644\u06d5\u0646\u0645\u06d5\u067e\u062a\u06c7\u060c \u0626\u0627\u062f\u06d0\u0631\u0649\u0633 \u0628\u06d5\u0644\u06af\u0649\u0644\u06d5\u06ad!", BayramToastUtil.MessageType.ERROR);
            } else {
                // The loading dialog is shown before the request, and both the success and failure
                // paths of OrderFreightCallback dismiss it.
                showDialog();
                RestClient restClient = new RestClient(getContext());
                restClient.getOrderApi().getOrderFreight(UserInfoUtil.getUserId(getContext()), mAddressId, mOrder.getGoodsInfo(), new OrderFreightCallback());
            }
        }
    }


    /**
     * On a successful response with a non-null address, it shows that address, stores its parsed
     * id and requests deliveries; with a null address it shows the add-address view instead; when
     * the result flag is false it does nothing.
     */
    private class DefaultAddressCallback implements Callback<DefaultAddressRoot> {
        @Override
        public void success(DefaultAddressRoot defaultAddressRoot, Response response) {
            // The response can arrive after the fragment has left its activity, and touching the
            // adapter or context then would fail, so it returns early.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            try {
                if (defaultAddressRoot.getResult()) {
                    if (defaultAddressRoot.getData().getAddress() != null) {
                        mAdapter.setAddress(defaultAddressRoot.getData());
                        mAddressId = Integer.parseInt(defaultAddressRoot.getData().getId());
                        requestDeliverys();
                    } else {
                        mAdapter.showAddAddressView(true);
                    }
                }
            } catch (NullPointerException | NumberFormatException e) {
                BayramToastUtil.show(getContext(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            // Maps each Retrofit error kind to a toast; NETWORK is shown as a warning and the
            // other kinds as errors.
            switch (error.getKind()) {
                case NETWORK: {
                    BayramToastUtil.show(getContext(), R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                }
                case CONVERSION: {
                    BayramToastUtil.show(getContext(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                }
                case HTTP: {
                    // 401 means the session is no longer valid. Unlike the other two callbacks,
                    // this one also finishes the host activity before opening LoginActivity.
                    if (error.getResponse().getStatus() == 401) {
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    BayramToastUtil.show(getActivity(), R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    break;
                }
                case UNEXPECTED: {
                    BayramToastUtil.show(getContext(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
                }
            }
        }
    }

    /**
     * A successful result with a non-empty list goes to the adapter; an empty list or a false
     * result shows the server's message as an error toast.
     */
    private class OrderDeliveryCallback implements Callback<DeliveryTypeRoot> {
        @Override
        public void success(DeliveryTypeRoot deliveryTypeRoot, Response response) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            if (deliveryTypeRoot.getResult()) {
                mDeliveys = deliveryTypeRoot.getDeliveryList();
                if (mDeliveys.size() > 0) {
                    mAdapter.setDeliverys(mDeliveys);
                } else {
                    BayramToastUtil.show(getContext(), deliveryTypeRoot.getMessage(), BayramToastUtil.MessageType.ERROR);
                }
            } else {
                BayramToastUtil.show(getContext(), deliveryTypeRoot.getMessage(), BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            switch (error.getKind()) {
                case NETWORK: {
                    BayramToastUtil.show(getContext(), R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                }
                case CONVERSION: {
                    BayramToastUtil.show(getContext(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                }
                case HTTP: {
                    if (error.getResponse().getStatus() == 401) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    BayramToastUtil.show(getActivity(), R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    break;
                }
                case UNEXPECTED: {
                    BayramToastUtil.show(getContext(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
                }
            }
        }
    }


    /**
     * Turns the freight reply into either the completion event or the server's warning message.
     */
    private class OrderFreightCallback implements Callback<OrderFreightRoot> {
        @Override
        public void success(OrderFreightRoot orderFreightRoot, Response response) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            // Dismissed before the result is checked, so the dialog closes whether the server
            // accepts the request or not.
            dismissDialog();
            if (orderFreightRoot.getResult()) {
                // Carries the address id and the server's freight amount so a subscriber can
                // continue submitting the order.
                BusProvider.getInstance().post(new ChooseAddressCompleteEvent(mAddressId, orderFreightRoot.getData().getFreight()));
            } else {
                BayramToastUtil.show(getContext(), orderFreightRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            // Done before the error is mapped so the dialog never stays on screen after a failure.
            dismissDialog();
            switch (error.getKind()) {
                case NETWORK: {
                    BayramToastUtil.show(getContext(), R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                }
                case CONVERSION: {
                    BayramToastUtil.show(getContext(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                }
                case HTTP: {
                    if (error.getResponse().getStatus() == 401) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    BayramToastUtil.show(getActivity(), R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    break;
                }
                case UNEXPECTED: {
                    BayramToastUtil.show(getContext(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
                }
            }
        }
    }

    /**
     * Uses the "loadingDialog" tag, which is the tag that dismissDialog looks up.
     */
    private void showDialog() {
        DialogFragment dialogFragment = LoadingDialogFragment.newInstance();
        dialogFragment.show(getActivity().getSupportFragmentManager(), "loadingDialog");
    }

    /**
     * Finds the dialog by tag and does nothing if it is absent, so an extra call has no effect; it
     * needs an attached activity, which the callbacks check before calling it.
     */
    public void dismissDialog() {
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("loadingDialog");
        if (null != prev) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }
}
