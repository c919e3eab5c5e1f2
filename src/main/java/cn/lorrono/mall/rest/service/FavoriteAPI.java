/*
 * Fetches a user's paged favorites and browsing history, and records a viewed product.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.AddressAddRoot;
import cn.lorrono.mall.model.FavoriteRoot;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * getFavorite and getHistory share one URL shape and one response type, FavoriteRoot;
 * getHistoryAdd puts userId in the path and the product id in a goodsid form field.
 */
public interface FavoriteAPI {

    // 收藏
    @GET("/user/m/favoritelist/user_id/{user_id}/page/{page}")
    void getFavorite(@Path("user_id") long userId, @Path("page") int page, Callback<FavoriteRoot> cb);

    // 浏览历史
    @GET("/user/m/viewlist/user_id/{user_id}/page/{page}")
    void getHistory(@Path("user_id") long userId, @Path("page") int page, Callback<FavoriteRoot> cb);

    // 添加商品足迹
    @FormUrlEncoded
    @POST("/user/m/viewadd/user_id/{user_id}")
    void getHistoryAdd(@Path("user_id") int userId, @Field("goodsid") String goodsid, Callback<AddressAddRoot> cb);

}
