/*
 * Fetches a paged scene list and a single scene's detail.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.rest.model.ScenceListRoot;
import cn.lorrono.mall.rest.model.ScenceRoot;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Each method takes one int in the path, a page number or a scene id, and returns its result by
 * Callback.
 */
public interface SceneAPi {

    // 场景列表
    @GET("/seller/scene/more/page/{pageNo}")
    void getScenceListRoot(@Path("pageNo") int pageNo, Callback<ScenceListRoot> cb);

    // 场景详情
    @GET("/seller/scene/info/id/{id}")
    void getScenceRoot(@Path("id") int id, Callback<ScenceRoot> cb);

}
