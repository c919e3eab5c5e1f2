/*
 * Declares Retrofit endpoints returning ClassifyRoot: subcategories of a category id, the import
 * classification, and a shop's categories by id, each delivered asynchronously through the
 * Callback.
 */
package cn.lorrono.mall.rest;

import cn.lorrono.mall.model.ClassifyRoot;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface ClassifyApi {

    @GET("/category/m/classify/id/{id}")
    void getCategorySubCategory(@Path("id") int id, Callback<ClassifyRoot> cb);

    @GET("/imports/m/classify")
    void getImportClassification(Callback<ClassifyRoot> cb);

    @GET("/bshop/m/classify/id/{id}")
    void getShopCategory(@Path("id") long id, Callback<ClassifyRoot> cb);
}
