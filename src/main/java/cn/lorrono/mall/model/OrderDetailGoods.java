/*
 * Models one goods line of an order detail: ids, name, prices, image, sale and stock figures, the
 * count and the chosen spec list, with snake-case keys mapped through @SerializedName. It is
 * Serializable so it can travel inside OrderDetailData, which means each Spec in specs must be
 * Serializable as well.
 */
package cn.lorrono.mall.model;

import cn.lorrono.mall.rest.model.Spec;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderDetailGoods implements Serializable {
    @SerializedName("goods_id")
    @Expose
    private String goodsId;
    @Expose
    private String name;
    @Expose
    private String price;
    /**
     * marketPrice, storeId, sale and stock have setters but no getters here, so they are only
     * filled and carried along, never read through this class.
     */
    @SerializedName("market_price")
    @Expose
    private String marketPrice;
    @SerializedName("store_id")
    @Expose
    private String storeId;
    @Expose
    private String img;
    @Expose
    private String sale;
    @Expose
    private String stock;
    /**
     * count stays a string as sent; parse it before multiplying it by price.
     */
    @Expose
    private String count;
    @SerializedName("spec_array")
    @Expose
    private List<Spec> specs;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<Spec> getSpecs() {
        return specs;
    }

    public void setSpecs(List<Spec> specs) {
        this.specs = specs;
    }
}
