/*
 * Holds one recommended product with name, img, price and market_price strings. Its id comes from
 * the goods_id key into productId, unlike Product, which reads id; an answer sending id instead
 * leaves productId null.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecommendedProduct {
    @Expose
    @SerializedName("goods_id")
    private String productId;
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

    public String getProductId() {
        return productId;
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
}
