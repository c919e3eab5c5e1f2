/*
 * Receives WeChat SDK callbacks, and for payment responses asks the backend for the real payment
 * status of the order saved in SPUtils. The status callback finishes this screen and opens either
 * the success activity or the failed activity. It registers on the event bus only between onResume
 * and onPause.
 */
package cn.lorrono.mall.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.PayFailedActivity;
import cn.lorrono.mall.activity.PaySuccessActivity;
import cn.lorrono.mall.activity.StateActivity;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.model.WechtaPayStatusRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.SPUtils;
import cn.lorrono.mall.utils.UserInfoUtil;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class WXPayEntryActivity extends StateActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // handleIntent parses the intent and calls back onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the latest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        // 5: response to a WeChat payment
        if(resp.getType() == 5){
            // The response's own fields are not read; the outcome depends only on the server
            // status query.
            checkPaymentStatus();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must stay paired with the unregister call in onPause.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }


    private void checkPaymentStatus() {
        RestClient restClient = new RestClient(this);
        // The stored value must be an Integer for this cast. A missing id defaults to 0 and, like
        // any value of 0 or less, maps to "-1".
        int orderRawId = (int) SPUtils.get(WXPayEntryActivity.this, "OrderId", 0);
        String orderId;
        if (orderRawId <= 0) {
            orderId = "-1";
        } else {
            orderId = String.valueOf(orderRawId);
        }

        String ordertype = (String) SPUtils.get(WXPayEntryActivity.this, "order_type", "-");

        Log.e("ORDERID",orderId);
        Log.e("ORDERTYPE",ordertype);

        // A valid id with an order type of "-" sends no request and shows no message, so the
        // screen stays on pay_result.
        if (!"-1".equals(orderId)) {
            if (!"-".equals(ordertype)) {

                // Example: a stored id of 42 with type "WEB" calls getWebWechatPayStatus("42").
                // "APP" and any other type use the user id and the integer 42. parseInt cannot
                // fail, because orderId came from an int.
                switch (ordertype) {
                    case "APP":
                        restClient.getOrderApi().getWechatPayStatus(
                                UserInfoUtil.getUserId(WXPayEntryActivity.this), Integer.parseInt(orderId),
                                new WechatStatusCallback());
                        break;
                    case "WEB":
                        restClient.getWebOrderApi().getWebWechatPayStatus(
                                orderId,
                                new WechatStatusCallback());
                        break;
                    default:
                        restClient.getOrderApi().getWechatPayStatus(
                                UserInfoUtil.getUserId(WXPayEntryActivity.this), Integer.parseInt(orderId),
                                new WechatStatusCallback());
                        break;
                }
            }
        }else{
            BayramToastUtil.show(this, "نامالۇم خاتالىق",
                    BayramToastUtil.MessageType.ERROR);
        }

    }

    private void redirectToPaySuccess(){
        // finish only marks this activity to close, so the following startActivity still runs, and
        // this screen leaves the back stack.
        finish();
        Intent successIntent = new Intent(this, PaySuccessActivity.class);
        startActivity(successIntent);
    }

    private void redirectToPayFailed(){
        finish();
        Intent failedIntent = new Intent(this, PayFailedActivity.class);
        startActivity(failedIntent);
    }

    private class WechatStatusCallback implements retrofit.Callback<WechtaPayStatusRoot> {

        @Override
        public void success(WechtaPayStatusRoot wechtaPayStatusRoot, Response response) {
            // A result of false shows the server's message; a result of true with an unsuccessful
            // data field goes to the failed screen silently.
            if (wechtaPayStatusRoot.getResult()) {
                if (wechtaPayStatusRoot.getData().getSuccess()){
                    redirectToPaySuccess();
                }else {
                    redirectToPayFailed();
                }
            }else {
                redirectToPayFailed();
                BayramToastUtil.show(WXPayEntryActivity.this, wechtaPayStatusRoot.getMessage(),
                        BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Every transport or parsing failure ends on the failed screen, and the toast then
            // tells the kinds of failure apart.
            redirectToPayFailed();
            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil.show(WXPayEntryActivity.this, R.string.error_not_connected_to_the_internet,
                            BayramToastUtil.MessageType.WARNING);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(WXPayEntryActivity.this, R.string.server_data_error,
                            BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    BayramToastUtil.show(WXPayEntryActivity.this, R.string.server_response_error,
                            BayramToastUtil.MessageType.ERROR);
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(WXPayEntryActivity.this, R.string.unknown_error,
                            BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }
}
