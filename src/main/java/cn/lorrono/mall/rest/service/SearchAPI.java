/*
 * Search endpoints: recommendations, a fallback product list for empty results, keyword search
 * with sort and paging, and keyword matches.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.NoSearchResultRoot;
import cn.lorrono.mall.model.ProductsListDataRoot;
import cn.lorrono.mall.model.SearchRecommendationRoot;
import cn.lorrono.mall.rest.model.SearchSuggestionRoot;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * keyword travels as a query parameter, not in the path; Retrofit 1 drops a null query value and
 * URL-encodes the rest. In getSearchResult, sort, order and page fill the path by name.
 */
public interface SearchAPI {

    //获取搜索推荐
    @GET("/search/m/comment/")
    void getRecommendation(Callback<SearchRecommendationRoot> cb);

    //获取没有搜索到商品时的商品列表
    @GET("/search/m/commend")
    void getNoResultProductList(Callback<NoSearchResultRoot> cb);

    //根据关键字搜索商品
    @GET("/search/m/goods/sort/{sortType}/order/{order}/page/{page}")
    void getSearchResult(@Query("keyword") String keyword, @Path("sortType") String sortType, @Path("order") String order, @Path("page") int page, Callback<ProductsListDataRoot> cb);

    //获取搜索匹配结果
    @GET("/search/m/result")
    void getSearchSuggestion(@Query("keyword") String keyword, Callback<SearchSuggestionRoot> cb);
}
