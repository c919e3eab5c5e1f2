/*
 * Holds one favourite goods entry: the goods_id and store_id keys map to goodsId and storeId,
 * while name, img and price keep their keys. Price stays a string as sent, so parse it before
 * summing or comparing.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Favorite {
    @Expose
    @SerializedName("goods_id")
    private String goodsId;
    @Expose
    @SerializedName("store_id")
    private String storeId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("img")
    private String img;
    @Expose
    @SerializedName("price")
    private String price;

    public String getGoodsId() {
        return goodsId;
    }

    public String getStoreId() {
        return storeId;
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
}
