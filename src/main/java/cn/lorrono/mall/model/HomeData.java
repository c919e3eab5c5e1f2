/*
 * Groups banner, product and recommended-product lists; each starts as an empty list, so getters
 * return non-null until setBanners or setRecommendedProducts is given null.
 */
package cn.lorrono.mall.model;

import java.util.ArrayList;
import java.util.List;

public class HomeData {

    private List<Banner> mBannerList;
    private List<Product> mProducts;
    private List<RecommendedProduct> mRecommendedProducts;

    public HomeData() {

        mBannerList = new ArrayList<>();
        mProducts = new ArrayList<>();
        mRecommendedProducts = new ArrayList<>();

    }

    public List<Banner> getBanners() {
        return mBannerList;
    }

    public void setBanners(List<Banner> banners) {
        mBannerList = banners;
    }

    public List<Product> getProducts() {
        return mProducts;
    }

    public void setProducts(List<Product> products) {
        // Unlike the other setters, this appends to the existing list instead of replacing it, so
        // two calls keep both batches, e.g. 3 then 2 products give 5; a null argument throws.
        mProducts.addAll(products);
    }

    public List<RecommendedProduct> getRecommendedProducts() {
        return mRecommendedProducts;
    }

    public void setRecommendedProducts(List<RecommendedProduct> recommendedProducts) {
        mRecommendedProducts = recommendedProducts;
    }
}
