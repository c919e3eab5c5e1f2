/*
 * Declares the wallet endpoints for reading the balance, requesting a withdrawal to a card and
 * adding a card, each run asynchronously by Retrofit with the result delivered to the Callback.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.AddressAddRoot;
import cn.lorrono.mall.model.CardAddRoot;
import cn.lorrono.mall.model.WalletBalanceRoot;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface WalletAPI {

    @GET("/user/m/walletbalance/user_id/{user_id}")
    void getWalletBalance(
            @Path("user_id") int userid,
            Callback<WalletBalanceRoot> callback
    );

    /**
     * Retrofit writes value with its toString, so 12.5 is sent as "12.5" but 10000000.0 as
     * "1.0E7".
     */
    @POST("/user/m/withdrawadd")
    @FormUrlEncoded
    void postAddWithdraw(
            @Field("user_id") int user_id,
            @Field("card_id") String card_id,
            @Field("value") double value,

            Callback<AddressAddRoot> callback
    );

    /**
     * Sends nine form fields; every field but user_id is passed as a String exactly as given.
     */
    @POST("/user/m/bayramwalletaddcard")
    @FormUrlEncoded
    void postAddCard(
            @Field("user_id") int user_id,
            @Field("han_name") String han_name,
            @Field("id_card") String id_card,
            @Field("moblie") String moblie,
            @Field("card_type") String card_type,
            @Field("card_bank") String card_bank,
            @Field("card_num") String card_num,
            @Field("time") String time,
            @Field("bank_id") String bank_id,
            Callback<CardAddRoot> callback
    );
}
