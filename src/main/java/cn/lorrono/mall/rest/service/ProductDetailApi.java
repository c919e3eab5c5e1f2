package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.SuggestedProductsRoot;
import cn.lorrono.mall.rest.model.ProductDetailRoot;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Client for API for product detail
 */
public interface ProductDetailApi {

    //获取商品信息
    @GET("/goods/m/baseinfo/id/{id}/client/android")
    void getProductInfo(@Path("id") long productId, Callback<ProductDetailRoot> cb);

    //获取建议商品列表
    @GET("/goods/m/commend/id/{id}/pagesize/4")
    void getSuggestedProducts(@Path("id") long productId, Callback<SuggestedProductsRoot> cb);
}
