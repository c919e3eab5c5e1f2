/*
 * Issues one parameterless GET of /bayram/m/act and delivers the result to a Callback.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.MainActRoot;

import retrofit.Callback;
import retrofit.http.GET;

public interface MainActAPI {
    @GET("/bayram/m/act")
    void getAct(Callback<MainActRoot> cb);
}
