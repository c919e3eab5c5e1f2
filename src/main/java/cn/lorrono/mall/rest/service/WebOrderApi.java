/*
 * Fetches WeChat payment parameters for a web order and checks an order's pay status;
 * JavaScriptInterface turns the first result into a PayReq, and order ids are strings here.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.WechatPayInfoRoot;
import cn.lorrono.mall.model.WechtaPayStatusRoot;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface WebOrderApi {

    @GET("/pay/api/wechatpay/user_id/{userId}/orderId/{orderId}")
    void getWebOrderDetail(@Path("userId") int userId, @Path("orderId") String orderId, Callback<WechatPayInfoRoot> callback);

    @GET("/pay/api/checkpaystatus/order_id/{orderId}")
    void getWebWechatPayStatus(@Path("orderId") String orderId, Callback<WechtaPayStatusRoot> callback);
}
