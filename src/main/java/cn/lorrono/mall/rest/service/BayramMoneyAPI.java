/*
 * Fetches paged records of a user's Bayram coin spending and earning, each result delivered
 * through a Retrofit Callback.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.BayramMoneyConsumeRoot;
import cn.lorrono.mall.model.BayramMoneyMakeRoot;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Both methods share one path shape, user_id then page, and differ only in endpoint and response
 * model; userId is a long here.
 */
public interface BayramMoneyAPI {

    // 用户的baymram币消费记录
    @GET("/user/m/bayramcoinuselist/user_id/{user_id}/page/{page}")
    void getBayramCoinuseList(@Path("user_id") long userId, @Path("page") int page, Callback<BayramMoneyConsumeRoot> cb);

    // 用户的baymram币获取记录
    @GET("/user/m/bayramcoingetlist/user_id/{user_id}/page/{page}")
    void getBayramCoingetlist(@Path("user_id") long userId, @Path("page") int page, Callback<BayramMoneyMakeRoot> cb);
}
