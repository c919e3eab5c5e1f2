/*
 * Fetches the category list and the paged goods within one category.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.CategoryRoot;
import cn.lorrono.mall.model.ProductsListDataRoot;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * getCategoryProducts fills five path segments; sortType and orderType are free strings inserted
 * as text, and nothing here limits them to particular values.
 */
public interface CategoryAPI {
    //Category列表
    @GET("/category/m/list")
    void getCategory(Callback<CategoryRoot> cb);

    //获取分类下商品列表
    @GET("/category/m/goods/id/{categoryId}/classify_id/{classifyId}/sort/{sortType}/order/{orderType}/page/{currentPage}")
    void getCategoryProducts(@Path("categoryId") int categoryId, @Path("classifyId") int classifyId, @Path("sortType") String sortType, @Path("orderType") String orderType, @Path("currentPage") int currentPage, Callback<ProductsListDataRoot> cb);
}
