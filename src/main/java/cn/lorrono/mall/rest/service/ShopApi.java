/*
 * Fetches a shop's base info and its paged goods by classify id.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.ShopDetailRoot;
import cn.lorrono.mall.model.ShopListRoot;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * getShopProductList takes the shop and classify ids as longs; path values are bound by name, so
 * their Java order need not match the URL.
 */
public interface ShopApi {

    //获取店铺基本信息
    @GET("/bshop/m/baseinfo/id/{id}")
    void getBaseInfo(@Path("id") long shopId, Callback<ShopDetailRoot> cb);

    //获店各分类下商品列表
    @GET("/bshop/m/goods/id/{id}/sort/{sortType}/classify_id/{classifyId}/order/{order}/page/{page}")
    void getShopProductList(@Path("id") long shopId, @Path("sortType") String sortType, @Path("order") String order, @Path("page") int page, @Path("classifyId") long classifyId, Callback<ShopListRoot> cb);
}
