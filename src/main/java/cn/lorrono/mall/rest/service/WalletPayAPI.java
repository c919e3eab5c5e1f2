/*
 * Pays an order from the user's wallet with a form POST carrying the user id, the order id and the
 * wallet password, answered asynchronously through a WalletPayRoot callback.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.rest.model.WalletPayRoot;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface WalletPayAPI {
    @POST("/user/m/paybayramwallet")
    @FormUrlEncoded
    void BayramWalletPay(
            @Field("user_id") int user_id,
            @Field("order_id") int order_id,
            @Field("password") String password,
    Callback<WalletPayRoot> callback
    );
}
