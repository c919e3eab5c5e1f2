/*
 * Fetches the cards bound to a user, with the user id placed in the path, so 3 gives
 * /user/m/cardbindlist/user_id/3.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.CardBindListRoot;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface WalletCardBindAPI {

    @GET("/user/m/cardbindlist/user_id/{user_id}")
    void getCardBindList(
            @Path("user_id") int userid,
            Callback<CardBindListRoot> callback
    );

}
