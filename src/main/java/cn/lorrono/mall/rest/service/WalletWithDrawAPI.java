/*
 * Pages through a user's wallet top-ups and withdrawals, each list requested by GET with the user
 * id and page number in the path.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.WalletToPupListRoot;
import cn.lorrono.mall.model.WithDrawListRoot;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface WalletWithDrawAPI {

    /**
     * Same path and response type as WalletToPupAPI.getwallettopuplist.
     */
    @GET("/user/m/wallettopuplist/user_id/{user_id}/page/{page}")
    void getWalletTopupList(
            @Path("user_id") int userid,
            @Path("page") int page,
            Callback<WalletToPupListRoot> callback
    );

    @GET("/user/m/withdrawlist/user_id/{user_id}/page/{page}")
    void getWithDrawList(
            @Path("user_id") int userid,
            @Path("page") int page,
            Callback<WithDrawListRoot> callback
    );
}
