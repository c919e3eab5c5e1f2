/*
 * Looks up card information for a card number string.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.CardInfoRoot;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * The number is placed in the path, and Retrofit URL-encodes path values by default.
 */
public interface BankInfoAPI {

    // 获取银行卡信息
    @GET("/user/m/bankinformation/user_id/{bank_num}")
    void getCardInfo(@Path("bank_num") String num, Callback<CardInfoRoot> cb);
}
