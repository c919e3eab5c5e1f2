/*
 * Declares one Retrofit GET whose raw OkHttp Response is handed to the callback.
 */
package cn.lorrono.mall.rest;

import com.squareup.okhttp.Response;

import retrofit.Callback;
import retrofit.http.GET;

public interface CookieTestApi {

    @GET("/CookieTest/create.php")
    void createCookie(Callback<Response> cb);
}
