/*
 * Retrofit 1 interface for a user's delivery addresses: list, region lookup, detail, add, update,
 * delete and set-default. Retrofit builds an implementation from the annotations; each method
 * returns at once, and the parsed result or a RetrofitError later reaches the Callback. @Path
 * values replace the braced segments by name, and @FormUrlEncoded methods send their @Field values
 * as a form body.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.AddressAddRoot;
import cn.lorrono.mall.model.AddressListRoot;
import cn.lorrono.mall.model.AddressRegionRoot;
import cn.lorrono.mall.model.AddressRoot;
import cn.lorrono.mall.model.AddressUpdateRoot;
import cn.lorrono.mall.model.OperatingResultsRoot;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Delete and set-default are GET requests with both ids in the path, so they send no body; add and
 * update post name, mobile, address and detail as form fields, and update also carries the address
 * id in its path.
 */
public interface AddressAPI {

    // 地址列表
    @GET("/user/m/addresslist/user_id/{user_id}")
    void getAddressList(@Path("user_id") int userId, Callback<AddressListRoot> cb);

    // 选择地区的列表
    @GET("/user/m/addressregionlist/id/{id}/user_id/{user_id}")
    void getAddressRegion(@Path("user_id") int id, @Path("id") int region_id, Callback<AddressRegionRoot> cb);

    // 获取地址详情
    @GET("/user/m/addressdetail/user_id/{user_id}/address_id/{address_id}")
    void getAddress(@Path("user_id") int userId, @Path("address_id") int address_id, Callback<AddressRoot> cb);

    // 添加地址
    @FormUrlEncoded
    @POST("/user/m/addressadd/user_id/{user_id}")
    void addressAdd(@Path("user_id") int userId, @Field("name") String name, @Field("mobile") String mobile, @Field("address") String address, @Field("detail") String detail, Callback<AddressAddRoot> cb);

    // 更新地址
    @FormUrlEncoded
    @POST("/user/m/addressupdate/user_id/{user_id}/id/{address_id}")
    void addressUpdate(@Path("user_id") int userId, @Path("address_id") int addressId, @Field("name") String name, @Field("mobile") String mobile, @Field("address") String address, @Field("detail") String detail, Callback<AddressUpdateRoot> cb);

    // 删除地址
    @GET("/user/m/addressdelete/user_id/{user_id}/id/{id}")
    void addressDelete(@Path("user_id") int userId, @Path("id") int addressid, Callback<AddressAddRoot> cb);

    // 默认地址
    @GET("/user/m/defaultaddress/user_id/{user_id}/id/{id}")
    void addressdefault(@Path("user_id") int userId, @Path("id") int addressid, Callback<OperatingResultsRoot> cb);


}
