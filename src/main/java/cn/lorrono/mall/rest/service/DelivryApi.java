/*
 * Asks the server for delivery options for an address and a set of goods.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.rest.model.DeliveryTypeRoot;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * goods is one form string, so the caller must encode every product into that single value before
 * calling.
 */
public interface DelivryApi {


    //获取配送方式列表
    @FormUrlEncoded
    @POST("/user/m/orderDelivery")
    void getDeliveryTyps(@Field("user_id") int userId, @Field("address_id") int address_id, @Field("goods") String products, Callback<DeliveryTypeRoot> cb);


}
