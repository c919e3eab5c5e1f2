/*
 * Pairs one import-products banner with a list of products; the list is created empty and never
 * reassigned, so getProducts never returns null.
 */
package cn.lorrono.mall.rest.model;

import cn.lorrono.mall.model.ImportProductsBanner;
import cn.lorrono.mall.model.Product;

import java.util.ArrayList;
import java.util.List;

public class ImportsList {
    private ImportProductsBanner mBanner;
    private List<Product> mProducts = new ArrayList<>();

    public ImportProductsBanner getBanners() {
        return this.mBanner;
    }

    public void setBanners(ImportProductsBanner mBanner) {
        this.mBanner = mBanner;
    }

    /**
     * Returns the live list, so edits by the caller change this object's contents.
     */
    public List<Product> getProducts() {
        return this.mProducts;
    }

    /**
     * Appends rather than replaces, so two calls leave both lists in it; a null argument makes
     * addAll throw NullPointerException.
     */
    public void setProducts(List<Product> items) {
        this.mProducts.addAll(items);
    }
}
