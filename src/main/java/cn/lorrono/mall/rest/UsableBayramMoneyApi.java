/*
 * Declares one asynchronous Retrofit GET whose path carries random and orderPrice, a float such as
 * 12.5f becoming "12.5", with the parsed result delivered to the Callback.
 */
package cn.lorrono.mall.rest;

import cn.lorrono.mall.model.UsableBayramMoney;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface UsableBayramMoneyApi {


    @GET("/simple/promotionRuleAjaxwou/random/{random}/final_sum/{orderPrice}")
    void getUsableBayramMoney(
            @Path("random") String random
            , @Path("orderPrice") float orderPrice
            , Callback<UsableBayramMoney> response
    );


}
