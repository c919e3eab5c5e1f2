/*
 * Bridge object handed to a WebView so page JavaScript can close the screen, start WeChat payment
 * for a web order, and open product, zone product, shop or image screens. On API 17 and later only
 * methods marked @JavascriptInterface are callable from the page, and they run on the WebView's
 * bridge thread rather than the main thread. Payment runs onPayButtonClicked, which stores the
 * order id and type in preferences, then getWebOrderDetail, then payWechat on a true result or
 * redirectToPayFailed otherwise; every completion path posts SubmitEndEvent. The context passed in
 * must be an Activity, since finish casts it.
 */
package cn.lorrono.mall.servies;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.BayramZoneProductDetailActivity;
import cn.lorrono.mall.activity.PayFailedActivity;
import cn.lorrono.mall.activity.ProductDetailActivity;
import cn.lorrono.mall.activity.ShopActivity;
import cn.lorrono.mall.activity.ShowPicActivity;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.SubmitEndEvent;
import cn.lorrono.mall.model.WechatPayInfoRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.SPUtils;
import cn.lorrono.mall.utils.UserInfoUtil;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class JavaScriptInterface {

    /**
     * Used for preferences, toasts and starting activities; it must be an Activity for finish and
     * redirectToPayFailed to work.
     */
    private Context mContext;
    /**
     * Created and registered once in the constructor, then reused to send each PayReq.
     */
    IWXAPI wechatPayApi = null;
    private Bitmap mShareProductImage = null;

    public JavaScriptInterface(Context c) {
        mContext = c;

        wechatPayApi = WXAPIFactory.createWXAPI(mContext, null);
        wechatPayApi.registerApp("YOUR_WECHAT_APP_ID");

    }

    @JavascriptInterface
    public void finish() {
        ((Activity)mContext).finish();
    }





    /**
     * Expects orderId to be a decimal integer string: Integer.parseInt throws
     * NumberFormatException otherwise, before any request is sent, while "1024" is stored as 1024.
     */
    @JavascriptInterface
    public void onPayButtonClicked(final String orderId) {
        // Registers the app id again before each payment, repeating the constructor's
        // registration.
        wechatPayApi.registerApp("YOUR_WECHAT_APP_ID");

        // Stored before the request is sent, because the success callback reads the id back from
        // preferences.
        // Kept as an int, as OrderPayActivity keeps it, since WXPayEntryActivity reads an int.
        SPUtils.put(mContext,"OrderId", Integer.parseInt(orderId));
        SPUtils.put(mContext, "order_type", "WEB");
        BayramToastUtil.show(mContext,orderId);
        final RestClient client = new RestClient(mContext);
        // Asks the server for the WeChat prepay parameters of this user's order; the id travels in
        // the path as the original string.
        client.getWebOrderApi().getWebOrderDetail(UserInfoUtil.getUserId(mContext), orderId,new Callback<WechatPayInfoRoot>() {
            @Override
            public void success(WechatPayInfoRoot wechatPayInfoRoot, Response response) {
                // Reads the id stored above back from preferences with a default of 0, shadowing
                // the parameter; a stored 1024 shows as "1024".
                String orderId = String.valueOf(SPUtils.get(mContext,"OrderId",0));
                BayramToastUtil.show(mContext, orderId);
                Log.e("Success",wechatPayInfoRoot.toString());
                // A false result opens the failure screen, as does a network failure.
                if(wechatPayInfoRoot.getResult()) {
                    // The event is posted after the PayReq is handed to WeChat, not after the
                    // payment completes.
                    payWechat(wechatPayInfoRoot);
                    BusProvider.getInstance().post(new SubmitEndEvent());
                }else{
                    redirectToPayFailed();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("ERROR",error.getMessage());
                redirectToPayFailed();
            }
        });
    }

    /**
     * Copies the server's fields one to one into a PayReq; only timeStamp needs converting to a
     * String, so 123 becomes "123".
     */
    private void payWechat(WechatPayInfoRoot payTaskRoot) {
        PayReq req = new PayReq();

        req.appId = payTaskRoot.getAppId();
        req.partnerId = payTaskRoot.getPartnerId();
        req.prepayId = payTaskRoot.getPrepayId();
        req.packageValue = payTaskRoot.getPackage();
        req.nonceStr = payTaskRoot.getNonceStr();
        req.timeStamp = String.valueOf(payTaskRoot.getTimeStamp());
        req.sign = payTaskRoot.getSign();

        // Hands the request to the WeChat app; the payment outcome is not returned here.
        wechatPayApi.sendReq(req);
    }

    /**
     * Finishes the web screen first, then starts PayFailedActivity from the same context and posts
     * SubmitEndEvent so listeners see the submit end.
     */
    private void redirectToPayFailed() {
        finish();
        Intent failedIntent = new Intent(mContext, PayFailedActivity.class);
        mContext.startActivity(failedIntent);
        BusProvider.getInstance().post(new SubmitEndEvent());
    }

    /**
     * Opens the product detail screen with the id as an int extra named productId.
     */
    @JavascriptInterface
    public void openProduct(int productId) {
        try {
            Intent intent = new Intent(mContext, ProductDetailActivity.class);
            intent.putExtra("productId", productId);
            mContext.startActivity(intent);
        } catch (NumberFormatException e) {
            BayramToastUtil.show(mContext, R.string.error_invaild_operation, BayramToastUtil.MessageType.ERROR);
        }
    }
    /**
     * Same as openProduct but targets BayramZoneProductDetailActivity.
     */
    @JavascriptInterface
    public void openZoneProduct(int productId) {
        try {
            Intent intent = new Intent(mContext, BayramZoneProductDetailActivity.class);
            intent.putExtra("productId", productId);
            mContext.startActivity(intent);
        } catch (NumberFormatException e) {
            BayramToastUtil.show(mContext, R.string.error_invaild_operation, BayramToastUtil.MessageType.ERROR);
        }
    }

    /**
     * ShopActivity gets the id as a long extra named ShopId; the int goes through its decimal
     * string, so 7 becomes 7L.
     */
    @JavascriptInterface
    public void openShop(int shopId) {
        try {
            Intent intent = new Intent(mContext, ShopActivity.class);
            intent.putExtra("ShopId",Long.parseLong(String.valueOf(shopId)));
            mContext.startActivity(intent);
        } catch (NumberFormatException e) {
            BayramToastUtil.show(mContext, R.string.error_invaild_operation, BayramToastUtil.MessageType.ERROR);
        }
    }

    /**
     * Opens the regular product screen with an extra isAct of 1 added to the productId extra.
     */
    @JavascriptInterface
    public void openActProduct(int productId) {
        try {
            Intent intent = new Intent(mContext, ProductDetailActivity.class);
            intent.putExtra("productId", productId);
            intent.putExtra("isAct", 1);
            mContext.startActivity(intent);
        } catch (NumberFormatException e) {
            BayramToastUtil.show(mContext, R.string.error_invaild_operation, BayramToastUtil.MessageType.ERROR);
        }
    }
    /**
     * Shows the received string in a toast, then opens ShowPicActivity with it as the image extra.
     */
    @JavascriptInterface
    public void openImage(String imgAdd){
        BayramToastUtil.show(mContext, imgAdd);
        mContext.startActivity(new Intent(mContext, ShowPicActivity.class).putExtra("image", imgAdd));
    }
}
