/*
 * Plain holder of one entry's identifiers, stock, prices, weight and Spec list, filled through its
 * setters. Being Serializable, it can travel in an Intent extra or a Bundle, provided every Spec
 * in the list is serializable too.
 */
package cn.lorrono.mall.rest.model;

import java.io.Serializable;
import java.util.List;

public class ContrastSpec implements Serializable {
    private String id;
    private String goodsId;
    private String productNumber;
    /**
     * Stock and the three prices are strings as received, so comparisons or sums must parse them
     * first; parsing fails on null or non-numeric text.
     */
    private String storeNum;
    private String marketPrice;
    private String sellPrice;
    private String costPrice;
    private String weight;
    /**
     * Null until setSpecs runs; getSpecs hands back this same list, not a copy.
     */
    private List<Spec> specs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public String getStoreNum() {
        return storeNum;
    }

    public void setStoreNum(String storeNum) {
        this.storeNum = storeNum;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public List<Spec> getSpecs() {
        return specs;
    }

    public void setSpecs(List<Spec> specs) {
        this.specs = specs;
    }
}
