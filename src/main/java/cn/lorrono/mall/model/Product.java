/*
 * Holds one product entry of a product list: id, name, img, price, market_price, sale and stock,
 * each bound by @SerializedName and read only through getters. Every value, sale and stock
 * included, stays a string as sent, so parse before comparing prices or checking stock; a missing
 * key gives null, not zero.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Product {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("img")
    private String img;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("market_price")
    private String marketPrice;
    @Expose
    @SerializedName("sale")
    private String sale;
    @Expose
    @SerializedName("stock")
    private String stock;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getSale() {
        return sale;
    }

    public String getStock() {
        return stock;
    }
}
