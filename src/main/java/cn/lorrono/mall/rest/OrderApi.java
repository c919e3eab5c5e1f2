/*
 * Declares Retrofit endpoints for the order flow: freight calculation, paged order lists, order
 * submission, detail, deletion, a zone purchase with password, and WeChat payment prepay and
 * status queries. Each call is asynchronous and reports through its trailing Callback. POST
 * methods send form-encoded fields, while GET methods place their arguments in the URL path.
 */
package cn.lorrono.mall.rest;

import cn.lorrono.mall.model.BayramzoneOrderRoot;
import cn.lorrono.mall.model.OrderDetailRoot;
import cn.lorrono.mall.model.OrderFreightRoot;
import cn.lorrono.mall.model.OrderItemRoot;
import cn.lorrono.mall.model.WechatPayInfoRoot;
import cn.lorrono.mall.model.WechtaPayStatusRoot;
import cn.lorrono.mall.rest.model.OrderResultRoot;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface OrderApi {

    /**
     * goods is a single form field, so a list of goods must be encoded into one string by the
     * caller before this call.
     */
    @FormUrlEncoded
    @POST("/user/m/addressfee")
    void getOrderFreight(@Field("user_id") int userId, @Field("address_id") long addressId, @Field("goods") String goods, Callback<OrderFreightRoot> cb);

    /**
     * One call fetches one page of orders for the given state; paging needs repeated calls with a
     * growing currentPage.
     */
    @GET("/user/m/orderlist/user_id/{userId}/state/{state}/page/{currentPage}")
    void getOrder(@Path("userId") int userId, @Path("state") int state, @Path("currentPage") int currentPage, Callback<OrderItemRoot> cb);

    /**
     * ticket carries the coupon code and bayram_coin is sent as a float form value; userid is a
     * long here while the other calls take an int.
     */
    @FormUrlEncoded
    @POST("/user/m/orderadd")
    void submitOrder(@Field("user_id") long userid, @Field("address_id") int addressId, @Field("goods") String goodsList, @Field("pay") int pay, @Field("ticket") String couponCode, @Field("bayram_coin") float userBayramCoin, @Field("goods_count") int goodsCount, Callback<OrderResultRoot> cb);

    @GET("/user/m/orderdetail/user_id/{userId}/id/{orderId}")
    void getOrderDetail(@Path("userId") int userId, @Path("orderId") int orderId, Callback<OrderDetailRoot> cb);

    @FormUrlEncoded
    @POST("/user/m/orderdelete")
    void deleteOrder(@Field("user_id") int userId, @Field("order_num") String orderNum, @Field("id") int orderId, Callback<BayramzoneOrderRoot> cb);

    // bayramzone
    @FormUrlEncoded
    @POST("/user/m/payzone")
    void submitZoneProductOrder(@Field("user_id") int userid, @Field("address_id") long addressId, @Field("goods_no") String goodsNo, @Field("password") String password, Callback<BayramzoneOrderRoot> cb);

    @FormUrlEncoded
    @POST("/user/m/paywechatquery")
    void getWechatPayStatus(@Field("user_id") int userId, @Field("order_id") int orderId, Callback<WechtaPayStatusRoot> cb);

    /**
     * The path puts orderId before userId, which is the reverse of the parameter order in the
     * method signature.
     */
    @GET("/apppay/m/wechat/order_id/{orderId}/user_id/{userId}")
    void getWechatPrepayId(@Path("userId") int userId, @Path("orderId") int orderId, Callback<WechatPayInfoRoot> cb);
}
