/*
 * Shows one order's details. It reads an order id from the launching intent, fetches that order's
 * detail from the server and hands it to the list adapter. It then shows only the action buttons
 * that the order's pay status allows. The loaded detail is kept in mOrderDeatil, and the
 * write-comment, return and delete actions depend on it, so they do nothing useful until the fetch
 * succeeds. Both network callbacks turn Retrofit error kinds into toasts, and a 401 response sends
 * the user to login. The activity is registered on the event bus only between onResume and
 * onPause.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.OrderDetailListAdapter;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.model.BayramzoneOrderRoot;
import cn.lorrono.mall.model.OrderDetailData;
import cn.lorrono.mall.model.OrderDetailRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.LinearLayoutManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrderDetailActivity extends StateActivity implements View.OnClickListener {

    /**
     * -1 means the intent carried no id; onCreate then sends no detail request.
     */
    public int mOrderId = -1;

    public String mOrderNumber;

    /**
     * Stays null until OrderDetailCallback gets a successful result, and onClick checks it before
     * the write-comment, return and delete actions.
     */
    private OrderDetailData mOrderDeatil;

    public OrderDetailListAdapter mAdapter;

    /**
     * The action buttons are bound in onCreate, and only refreshButton changes their visibility
     * afterwards.
     */
    public View btnWriteComment;
    public View btnReturnProduct;
    public View btnDeleteOrder;
    public View btnPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // Must run before the request check below, or mOrderId would still be -1 and no request
        // would be sent.
        handleIntent();

        btnWriteComment = findViewById(R.id.btn_write_comment);
        btnWriteComment.setOnClickListener(this);

        btnReturnProduct = findViewById(R.id.btn_return_product);
        btnReturnProduct.setOnClickListener(this);

        btnDeleteOrder = findViewById(R.id.btn_delete_order);
        btnDeleteOrder.setOnClickListener(this);

        btnPay = findViewById(R.id.btn_order_pay);
        btnPay.setOnClickListener(this);

        RecyclerView orderDetailList = (RecyclerView) findViewById(R.id.list_order_detail);
        orderDetailList.setLayoutManager(new LinearLayoutManager(OrderDetailActivity.this));
        // Adds the vertical spacing that OrderDetailListItemDecoration computes for each row.
        orderDetailList.addItemDecoration(new OrderDetailListItemDecoration());

        // The adapter starts with no data and is filled by OrderDetailCallback.success.
        mAdapter = new OrderDetailListAdapter(OrderDetailActivity.this);
        orderDetailList.setAdapter(mAdapter);

        // Without an id the list stays empty and the buttons keep whatever visibility the layout
        // gives them.
        if (mOrderId != -1) {
            RestClient client = new RestClient(OrderDetailActivity.this);
            client.getOrderApi().getOrderDetail(UserInfoUtil.getUserId(OrderDetailActivity.this), mOrderId, new OrderDetailCallback());
        }
    }

    private void handleIntent() {
        if (getIntent() != null) {
            // A missing extra yields the default -1.
            mOrderId = getIntent().getIntExtra("OrderId", -1);
        }
    }

    /**
     * Uses the same back handling as the system back key.
     */
    public void onBackButtonClick(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_write_comment: {
                if (mOrderDeatil != null) {
                    Intent writeCommentIntent = new Intent(OrderDetailActivity.this, WriteCommentActivity.class);
                    // The whole detail object travels under this key, so it must be Serializable
                    // or Parcelable for putExtra to accept it.
                    writeCommentIntent.putExtra("OrderGoodsList", mOrderDeatil);
                    startActivity(writeCommentIntent);
                } else {
                    BayramToastUtil.show(OrderDetailActivity.this, R.string.error_invaild_operation, BayramToastUtil.MessageType.WARNING);
                }
                break;
            }
            // Unlike the other actions, this one does not need the loaded detail; it passes only
            // the id that came from the intent.
            case R.id.btn_order_pay: {
                Intent intent = new Intent(OrderDetailActivity.this, OrderPayActivity.class);
                intent.putExtra("OrderId", mOrderId);
                startActivity(intent);
                break;
            }
            case R.id.btn_return_product: {
                if (mOrderDeatil != null) {
                    Intent returnProductIntent = new Intent(OrderDetailActivity.this, ReturnProductActivity.class);
                    returnProductIntent.putExtra("OrderGoodsList", mOrderDeatil);
                    startActivity(returnProductIntent);
                } else {
                    BayramToastUtil.show(OrderDetailActivity.this, R.string.error_invaild_operation, BayramToastUtil.MessageType.WARNING);
                }
                break;
            }
            case R.id.btn_delete_order: {
                // If no detail has loaded, the tap is ignored without any toast.
                if (mOrderDeatil != null) {
                    RestClient restClient = new RestClient(OrderDetailActivity.this);
                    // The order id is read as a string and parsed with Integer.valueOf, which
                    // throws NumberFormatException if it is not numeric.
                    restClient.getOrderApi().deleteOrder(UserInfoUtil.getUserId(OrderDetailActivity.this), mOrderDeatil.getOrderNum(),
                            Integer.valueOf(mOrderDeatil.getId()), new OrderDeleteCallback());
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so the activity receives bus
        // events only while it is in the foreground.
        BusProvider.getInstance().register(OrderDetailActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(OrderDetailActivity.this);
    }

    /**
     * Handles the detail response from the request sent in onCreate.
     */
    private class OrderDetailCallback implements Callback<OrderDetailRoot> {
        @Override
        public void success(OrderDetailRoot orderDetailRoot, Response response) {
            // On a false result the detail field stays null, so the actions that need it stay
            // blocked.
            if (orderDetailRoot.getResult()) {
                mAdapter.setOrderDetail(orderDetailRoot.getData());
                // Storing the detail here is what lets the button handlers in onClick act on it.
                mOrderDeatil = orderDetailRoot.getData();
                // Button visibility is set from the server's pay status each time a detail
                // arrives.
                refreshButton(orderDetailRoot.getData().getPayStatus());
            } else {
                BayramToastUtil.show(OrderDetailActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Each Retrofit error kind maps to its own toast, and an HTTP error is further split
            // on its status code.
            switch (error.getKind()) {
                case NETWORK: {
                    BayramToastUtil.show(OrderDetailActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                }
                case CONVERSION: {
                    BayramToastUtil.show(OrderDetailActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                }
                case HTTP: {
                    // A 401 closes this screen and opens the login screen instead of showing a
                    // toast.
                    if (error.getResponse().getStatus() == 401) {
                        finish();
                        Intent intent = new Intent(OrderDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        BayramToastUtil.show(OrderDetailActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    }
                    break;
                }
                case UNEXPECTED: {
                    BayramToastUtil.show(OrderDetailActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
                }
            }
        }
    }

    // Shows the action buttons that apply to the order's pay status
    private void refreshButton(int payStatus) {
        // Example: status 6 shows write-comment and return; 5, 7 and 10 show only delete; 2 shows
        // only pay; 0, 1, 3, 4, 8, 9 and 11 hide all four. Any other value leaves the buttons as
        // they were.
        switch (payStatus) {
            case 0: {
                btnDeleteOrder.setVisibility(View.GONE);
                btnWriteComment.setVisibility(View.GONE);
                btnReturnProduct.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
                break;
            }
            case 1: {
                btnDeleteOrder.setVisibility(View.GONE);
                btnWriteComment.setVisibility(View.GONE);
                btnReturnProduct.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
                break;
            }
            case 2: {
                btnDeleteOrder.setVisibility(View.GONE);
                btnWriteComment.setVisibility(View.GONE);
                btnReturnProduct.setVisibility(View.GONE);
                btnPay.setVisibility(View.VISIBLE);
                break;
            }
            case 3:
            case 4:
            case 11: {
                btnDeleteOrder.setVisibility(View.GONE);
                btnWriteComment.setVisibility(View.GONE);
                btnReturnProduct.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
                break;
            }
            case 5: {
                btnDeleteOrder.setVisibility(View.VISIBLE);
                btnWriteComment.setVisibility(View.GONE);
                btnReturnProduct.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
                break;
            }
            case 6: {
                btnDeleteOrder.setVisibility(View.GONE);
                btnWriteComment.setVisibility(View.VISIBLE);
                btnReturnProduct.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.GONE);
                break;
            }
            case 7: {
                btnDeleteOrder.setVisibility(View.VISIBLE);
                btnWriteComment.setVisibility(View.GONE);
                btnReturnProduct.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
                break;
            }
            case 8:
            case 9: {
                btnDeleteOrder.setVisibility(View.GONE);
                btnWriteComment.setVisibility(View.GONE);
                btnReturnProduct.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
                break;
            }
            case 10: {
                btnDeleteOrder.setVisibility(View.VISIBLE);
                btnWriteComment.setVisibility(View.GONE);
                btnReturnProduct.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Handles the delete response; its success and warning toasts show the server's own message,
     * not a string resource.
     */
    private class OrderDeleteCallback implements Callback<BayramzoneOrderRoot> {
        @Override
        public void success(BayramzoneOrderRoot bayramzoneOrderRoot, Response response) {
            if (bayramzoneOrderRoot.getResult()) {
                BayramToastUtil.show(OrderDetailActivity.this, bayramzoneOrderRoot.getMessage(), BayramToastUtil.MessageType.SUCCESS);
                Intent intent = new Intent(OrderDetailActivity.this, OrderActivity.class);
                // With CLEAR_TOP, if an OrderActivity is already in the back stack, this screen
                // and any activity above it are removed and that order list comes to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // A false result leaves the user on this screen, with the order still shown.
                BayramToastUtil.show(OrderDetailActivity.this, bayramzoneOrderRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Uses the same error-kind mapping as OrderDetailCallback, including the 401 redirect
            // to login.
            switch (error.getKind()) {
                case NETWORK: {
                    BayramToastUtil.show(OrderDetailActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                }
                case CONVERSION: {
                    BayramToastUtil.show(OrderDetailActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                }
                case HTTP: {
                    if (error.getResponse().getStatus() == 401) {
                        finish();
                        Intent intent = new Intent(OrderDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        BayramToastUtil.show(OrderDetailActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    }
                    break;
                }
                case UNEXPECTED: {
                    BayramToastUtil.show(OrderDetailActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
                }
            }
        }
    }

    /**
     * Spaces out every row of the detail list except the first one.
     */
    private class OrderDetailListItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // getChildCount counts only the attached child views, so the second test matches a
            // layout position equal to that count. For example, with 4 children attached,
            // positions 0 and 4 get no offset. Position 2 gets 10dp above and below, which puts
            // 20dp between neighbouring spaced rows.
            if (!(parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == parent.getChildCount())) {
                outRect.top = (int) DimenUtil.convertToPixelFromDip(OrderDetailActivity.this, 10);
                // The horizontal offsets are zero in both branches, so only the vertical spacing
                // changes.
                outRect.left = (int) DimenUtil.convertToPixelFromDip(OrderDetailActivity.this, 0);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(OrderDetailActivity.this, 0);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(OrderDetailActivity.this, 10);
            } else {
                outRect.top = (int) DimenUtil.convertToPixelFromDip(OrderDetailActivity.this, 0);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(OrderDetailActivity.this, 0);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(OrderDetailActivity.this, 0);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(OrderDetailActivity.this, 0);
            }
        }
    }
}
