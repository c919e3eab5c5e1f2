/*
 * Wraps a product list answer: result, message and one ProductsListData page. Its JSON shape
 * matches BayramZoneDataRoot, but this class also lets code replace the page through setData.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductsListDataRoot {
    @Expose
    @SerializedName("result")
    private boolean result;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    private ProductsListData data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public ProductsListData getData() {
        return data;
    }

    public void setData(ProductsListData data) {
        this.data = data;
    }
}
