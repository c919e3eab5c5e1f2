/*
 * Fetches pages of Bayram-zone goods and a user's Bayram coin balance.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.BayramZoneDataRoot;
import cn.lorrono.mall.model.UserBayramMoneyRoot;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * currentPage and userId are ints placed into the path by name; each result arrives through its
 * Callback.
 */
public interface BayramZoneApi {

    // 商品信息
    @GET("/bayram/m/goods/page/{currentPage}")
    void getProductInfo(@Path("currentPage") int currentPage, Callback<BayramZoneDataRoot> cb);

    // 用户的 bayram 币余额
    @GET("/user/m/paybayrambalance/user_id/{userId}")
    void getUserBayramMoney(@Path("userId") int userId, Callback<UserBayramMoneyRoot> cb);
}
