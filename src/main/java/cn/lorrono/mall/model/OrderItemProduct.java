/*
 * Models one product line of an order list row: goods and product ids, name, goods_price, image,
 * count and the chosen Spec list. Snake-case keys map through @SerializedName, and every field has
 * a setter so it can be filled one at a time.
 */
package cn.lorrono.mall.model;

import cn.lorrono.mall.rest.model.Spec;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderItemProduct {
    /**
     * goodsId and productId have setters but no getters, so they are carried along but never read
     * through this class.
     */
    @SerializedName("goods_id")
    @Expose
    private String goodsId;
    @SerializedName("product_id")
    @Expose
    private String productId;
    @Expose
    private String name;
    /**
     * Price and count stay strings as sent; parse both before computing a line total.
     */
    @SerializedName("goods_price")
    @Expose
    private String goodsPrice;
    @Expose
    private String img;
    @Expose
    private String count;
    @SerializedName("spec_array")
    @Expose
    private List<Spec> specs;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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
