/*
 * Loads the order named by the "OrderId" extra to show its number and amount, then pays it by the
 * method checked in the radio group. Wallet pay sends the password and opens PaySuccessActivity
 * once the server confirms. WeChat pay fetches a prepay order, stores the order id and type for
 * the WeChat result screen, and hands a PayReq to the WeChat app. Network and server failures only
 * show a toast and leave this screen open.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.model.OrderDetailRoot;
import cn.lorrono.mall.model.WechatPayInfoRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.rest.model.WalletPayRoot;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.SPUtils;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.UyEditText;
import cn.lorrono.mall.widget.UyTextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Pays the order of the "OrderId" extra from the Bayram wallet (with the user's password) or with
 * WeChat, whose answer comes back to WXPayEntryActivity.
 */
public class OrderPayActivity extends StateActivity {

    private int mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        // -1 when the extra is missing; the value is sent to the server either way.
        mOrderId = getIntent().getIntExtra("OrderId", -1);
        new RestClient(this).getOrderApi().getOrderDetail(UserInfoUtil.getUserId(this), mOrderId, new Callback<OrderDetailRoot>() {
            @Override
            public void success(OrderDetailRoot root, Response response) {
                // A refused answer leaves the title as the layout sets it.
                if (root.getResult()) {
                    ((UyTextView) findViewById(R.id.order_pay_title)).setText(
                            getString(R.string.cart_pay_order, root.getData().getOrderNum(), root.getData().getRealPay()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showError();
            }
        });
    }

    public void onPayClick(View v) {
        RestClient restClient = new RestClient(this);
        int userId = UserInfoUtil.getUserId(this);
        // Any choice other than the wallet button, including no choice, goes the WeChat way.
        if (((RadioGroup) findViewById(R.id.order_pay_type)).getCheckedRadioButtonId() == R.id.order_pay_wallet) {
            String password = ((UyEditText) findViewById(R.id.order_pay_password)).getText().toString();
            // An empty password is stopped here, before any request is sent.
            if (TextUtils.isEmpty(password)) {
                BayramToastUtil.show(this, R.string.cart_enter_password, BayramToastUtil.MessageType.WARNING);
                return;
            }
            restClient.getWalletPayAPI().BayramWalletPay(userId, mOrderId, password, new Callback<WalletPayRoot>() {
                @Override
                public void success(WalletPayRoot root, Response response) {
                    // Both flags must be true; otherwise the server's message is shown and the
                    // user can try again.
                    if (root.getResult() && root.getSuccess()) {
                        // Finishing first means going back from the success screen skips this one.
                        finish();
                        startActivity(new Intent(OrderPayActivity.this, PaySuccessActivity.class));
                    } else {
                        BayramToastUtil.show(OrderPayActivity.this, root.getMessage(), BayramToastUtil.MessageType.ERROR);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    showError();
                }
            });
        } else {
            // WXPayEntryActivity reads the order back from these to ask for its payment status.
            SPUtils.put(this, "OrderId", mOrderId);
            SPUtils.put(this, "order_type", "APP");
            restClient.getOrderApi().getWechatPrepayId(userId, mOrderId, new Callback<WechatPayInfoRoot>() {
                @Override
                public void success(WechatPayInfoRoot root, Response response) {
                    // The screen closes on any server answer, before the result is checked.
                    finish();
                    if (root.getResult()) {
                        PayReq req = new PayReq();
                        req.appId = root.getAppId();
                        req.partnerId = root.getPartnerId();
                        req.prepayId = root.getPrepayId();
                        req.packageValue = root.getPackage();
                        req.nonceStr = root.getNonceStr();
                        // PayReq fields are strings, so the numeric time stamp is turned into
                        // text.
                        req.timeStamp = String.valueOf(root.getTimeStamp());
                        req.sign = root.getSign();
                        IWXAPI api = WXAPIFactory.createWXAPI(OrderPayActivity.this, null);
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        api.sendReq(req);
                    } else {
                        // A refused prepay request opens the failure screen.
                        startActivity(new Intent(OrderPayActivity.this, PayFailedActivity.class));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    showError();
                }
            });
        }
    }

    private void showError() {
        BayramToastUtil.show(this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
    }
}
