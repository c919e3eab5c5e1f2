/*
 * Takes an order from the intent through address selection and payment choice, submits it to the
 * server, and hands the new order id to OrderPayActivity. The step fragments report back over the
 * event bus, which this activity listens to only while resumed. Each handler writes its fields
 * into the shared mOrder, so the address step must come before submission. An address picked in
 * another activity arrives through onActivityResult and is held until the fragments resume. A
 * Bayram zone purchase skips the payment screen and submits one product with a password typed into
 * a dialog.
 */
package cn.lorrono.mall.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import cn.lorrono.mall.R;
import cn.lorrono.mall.db.model.CartProduct;
import cn.lorrono.mall.db.model.CartSpecs;
import cn.lorrono.mall.event.BayramZoneBuyRequestEvent;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ChooseAddressCompleteEvent;
import cn.lorrono.mall.event.OrderAddressSelectedEvent;
import cn.lorrono.mall.event.SubmitEndEvent;
import cn.lorrono.mall.event.SubmitOrderEvent;
import cn.lorrono.mall.fragment.ChoosePaymentTypeFragment;
import cn.lorrono.mall.model.AddressList;
import cn.lorrono.mall.model.BayramzoneOrderRoot;
import cn.lorrono.mall.model.Order;
import cn.lorrono.mall.model.OrderProduct;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.rest.model.OrderResultRoot;
import cn.lorrono.mall.utils.BayramToastUtil;

import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Submits the "Order" extra in two steps: ChooseOrderAddressFragment picks the address and freight,
 * ChoosePaymentTypeFragment the payment; the order made on the server is then paid in OrderPayActivity.
 * A Bayram zone order is bought at once with the user's password.
 */
public class SubmitOrderActivity extends StatisticsActivity {

    /**
     * submitOrder sends the ordinal as the pay type (WALLET 0, ALIPAY 1, WECHAT 2), so reordering
     * or inserting constants changes the codes the server receives.
     */
    public enum PayType {
        WALLET,
        ALIPAY,
        WECHAT
    }

    /**
     * Deserialized from the intent and filled in step by step by the bus handlers; each step's
     * fragment is built from it.
     */
    private Order mOrder;
    /**
     * Pending address result: set in onActivityResult, then posted and cleared in
     * onResumeFragments.
     */
    private OrderAddressSelectedEvent mAddressSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        mOrder = (Order) getIntent().getSerializableExtra("Order");
        // Only on first creation, so a recreated activity keeps the restored step fragment instead
        // of stacking a new address fragment on it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.submit_order_container, ChooseOrderAddressFragment.newInstance(mOrder)).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address picked in AddressActivity; posted once the address fragment listens again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Not posted here: onActivityResult runs before onResume, when neither this activity
            // nor the fragments may be registered on the bus, so the event would reach nobody.
            mAddressSelected = new OrderAddressSelectedEvent((AddressList) data.getSerializableExtra("address"));
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Cleared after posting so the same address is not posted again on every later resume.
        if (mAddressSelected != null) {
            BusProvider.getInstance().post(mAddressSelected);
            mAddressSelected = null;
        }
    }

    @Subscribe
    public void onAddressChosen(ChooseAddressCompleteEvent event) {
        mOrder.setAddressId(event.addressId);
        mOrder.setFreight(event.freight);
        // The back stack entry lets back return from payment to the address step; mOrder keeps the
        // chosen address and freight.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.submit_order_container, ChoosePaymentTypeFragment.newInstance(mOrder))
                .addToBackStack(null).commit();
    }

    @Subscribe
    public void onSubmitOrder(SubmitOrderEvent event) {
        // Stores the enum ordinal, e.g. ALIPAY becomes 1.
        mOrder.setPayType(event.payType.ordinal());
        mOrder.setCheckInfo(event.checkInfo);
        mOrder.setBayramCoinVolume(event.bayramCoinVolume);
        // The callback runs later on its own, so the fields set just above are what the server
        // receives.
        new RestClient(this).getOrderApi().submitOrder(mOrder.getUserId(), mOrder.getAddressId(), mOrder.getGoodsInfo(),
                mOrder.getPayType(), mOrder.getCheckInfo(), mOrder.getBayramCoinVolume(), mOrder.getOrderCount(),
                new Callback<OrderResultRoot>() {
                    @Override
                    public void success(OrderResultRoot orderResultRoot, Response response) {
                        // A refusal by the server shows the server's own message rather than the
                        // generic one.
                        if (!orderResultRoot.getResult()) {
                            submitFailed(orderResultRoot.getMessage());
                            return;
                        }
                        // The ordered goods leave the cart they came from, with their specs.
                        if (mOrder.getSource() == Order.Source.CART) {
                            for (OrderProduct product : mOrder.getOrderProducts()) {
                                // Specs go first because they are found through the cart_product
                                // rows with this product number; deleting the products first would
                                // leave this subquery nothing to match.
                                CartSpecs.deleteAll(CartSpecs.class, "product_id IN (SELECT product_id FROM cart_product"
                                        + " WHERE product_num = ?)", product.getProductNumber());
                                CartProduct.deleteAll(CartProduct.class, "product_num = ?", product.getProductNumber());
                            }
                        }
                        // Finishing before starting the pay screen means back from payment does
                        // not return to this already submitted form.
                        finish();
                        startActivity(new Intent(SubmitOrderActivity.this, OrderPayActivity.class)
                                .putExtra("OrderId", orderResultRoot.getData().getId()));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network or HTTP errors get the generic server error message.
                        submitFailed(getString(R.string.server_response_error));
                    }
                });
    }

    /**
     * Shared end of both a refused and a failed submission: an error toast, then SubmitEndEvent on
     * the bus for whatever listens for the end of a submission.
     */
    private void submitFailed(String message) {
        BayramToastUtil.show(this, message, BayramToastUtil.MessageType.ERROR);
        BusProvider.getInstance().post(new SubmitEndEvent());
    }

    @Subscribe
    public void onBayramZoneBuy(final BayramZoneBuyRequestEvent event) {
        // A fresh field per request; the confirm lambda reads its text only when tapped.
        final EditText password = new EditText(this);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Cancel has a null listener, so it only dismisses. Confirm sends only the first order
        // product's number, and the address comes from the event rather than from mOrder.
        new AlertDialog.Builder(this).setTitle(R.string.cart_enter_password).setView(password)
                .setNegativeButton(R.string.cart_cancel, null)
                .setPositiveButton(R.string.cart_confirm, (dialog, which) -> new RestClient(this).getOrderApi()
                        .submitZoneProductOrder(mOrder.getUserId(), event.addressId,
                                mOrder.getOrderProducts().get(0).getProductNumber(), password.getText().toString(),
                                new Callback<BayramzoneOrderRoot>() {
                                    @Override
                                    public void success(BayramzoneOrderRoot root, Response response) {
                                        // Success goes straight to PaySuccessActivity with no
                                        // OrderPayActivity step; a refusal only shows a toast and
                                        // leaves this screen open for another try.
                                        if (root.getResult()) {
                                            finish();
                                            startActivity(new Intent(SubmitOrderActivity.this, PaySuccessActivity.class));
                                        } else {
                                            BayramToastUtil.show(SubmitOrderActivity.this, root.getMessage(), BayramToastUtil.MessageType.ERROR);
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        BayramToastUtil.show(SubmitOrderActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                                    }
                                }))
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so events posted while paused reach no handler here; this
        // is why the address result is held in a field.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
