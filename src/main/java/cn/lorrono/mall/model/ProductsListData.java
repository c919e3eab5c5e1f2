/*
 * Holds one page of products: current_page and last_page as ints plus the Product list, which
 * setData can replace. Missing page keys read as 0, so both then report 0.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductsListData {
    @Expose
    @SerializedName("current_page")
    private int currentPage;
    @Expose
    @SerializedName("last_page")
    private int lastPage;
    @Expose
    @SerializedName("data")
    private List<Product> data;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public List<Product> getData() {
        return data;
    }

    public void setData(List<Product> data) {
        this.data = data;
    }
}
