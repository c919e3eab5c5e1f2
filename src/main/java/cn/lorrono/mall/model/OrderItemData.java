/*
 * Paging numbers arrive in mixed types: total and per_page as strings, current_page, last_page,
 * from and to as ints. Only data has a getter, so these numbers are written but never read through
 * this class; a missing int key leaves 0, so an answer without paging keys reports current page 0
 * and last page 0.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of orders, filled by OrderItemTypedAdapter.
 */
public class OrderItemData {
    @Expose
    private String total;
    @SerializedName("per_page")
    @Expose
    private String perPage;
    @SerializedName("current_page")
    @Expose
    private int currentPage;
    @SerializedName("last_page")
    @Expose
    private int lastPage;
    @Expose
    private int from;
    @Expose
    private int to;
    @Expose
    private List<OrderItem> data;

    public void setTotal(String total) {
        this.total = total;
    }

    public void setPerPage(String perPage) {
        this.perPage = perPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public List<OrderItem> getData() {
        return data;
    }

    public void setData(List<OrderItem> data) {
        this.data = data;
    }
}
