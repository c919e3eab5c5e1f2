/*
 * Requests one page of a user's wallet top-up history; both the user id and the page number are
 * written into the path.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.WalletToPupListRoot;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface WalletToPupAPI {
    @GET("/user/m/wallettopuplist/user_id/{user_id}/page/{page}")
    void getwallettopuplist(
            @Path("user_id") int userid,
            @Path("page") int page,
            Callback<WalletToPupListRoot> callback
    );
}
