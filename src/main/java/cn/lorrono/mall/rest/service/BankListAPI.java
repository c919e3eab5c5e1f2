/*
 * Fetches the wallet card list; the call takes no parameters, only a Callback.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.BankListRoot;

import retrofit.Callback;
import retrofit.http.GET;

public interface BankListAPI {

    // 获取银行卡列表
    @GET("/user/m/bayramwalletcardlist/")
    void getBankList( Callback<BankListRoot> cb);
}
