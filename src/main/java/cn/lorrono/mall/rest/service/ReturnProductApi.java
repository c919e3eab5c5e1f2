/*
 * Submits a return request for goods from an order.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.WriteCommentResultRoot;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Every value travels as a form field in one POST; goods takes a single int, so one call names one
 * goods id.
 */
public interface ReturnProductApi {

    //退货
    @FormUrlEncoded
    @POST("/user/m/orderresultgoods")
    void returnProduct(@Field("user_id") int userId, @Field("id") int id, @Field("order_num") String order_num, @Field("goods") int goodsIds, @Field("quection") String reason, @Field("post_method") int postMethod, @Field("post_method") String remark, Callback<WriteCommentResultRoot> cb);
}
