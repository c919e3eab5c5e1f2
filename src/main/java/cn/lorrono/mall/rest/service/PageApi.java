/*
 * Fetches home page data (paged goods, recommended goods, banners and tool banners) and, for the
 * imports section, its banner, tabs and paged goods.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.BannerRoot;
import cn.lorrono.mall.model.ImportProductsBastInfoRoot;
import cn.lorrono.mall.model.ProductsListDataRoot;
import cn.lorrono.mall.model.RecommendedProductRoot;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface PageApi {

    //    首页产品信息
    @GET("/home/m/goods/page/{pageNum}")
    void getHomeProductInfo(@Path("pageNum") int pageNum, Callback<ProductsListDataRoot> cb);

    //    首页可能喜欢数据
    @GET("/home/m/commend")
    void getHomeRecommendedProducts(Callback<RecommendedProductRoot> cb);

    //    获取广告banner
    @GET("/home/m/banner")
    void getHomeBanner(Callback<BannerRoot> cb);

    // 获取 更多工具的banners
    @GET("/home/m/moretools")
    void getMoreTools(Callback<BannerRoot> cb);


    // 小裙子的type和classifyId  通过type和classifyId 找到对应的产品列表
    @GET("/imports/m/goods/sort/{sortType}/classify_id/{classifyId}/order/{order}/page/{page}")
    void getImportProductInfo(@Path("sortType") String sortType, @Path("order") String order, @Path("page") int page, @Path("classifyId") long classifyId, Callback<ProductsListDataRoot> cb);

    // 直接获取小裙子的 banner 和 tabs
    @GET("/imports/m/baseinfo")
    void getImportBannerBanner(Callback<ImportProductsBastInfoRoot> cb);


}
