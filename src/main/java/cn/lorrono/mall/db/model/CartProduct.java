/*
 * Stores one cart line through Sugar ORM, which persists the private fields. isSelected is marked
 * @Ignore, so it lives only in memory and resets when the line is reloaded.
 */
package cn.lorrono.mall.db.model;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

/**
 * A product in the local cart, grouped on screen by its shop.
 */
public class CartProduct extends SugarRecord {
    /**
     * CartSpecs rows carry a productId field of the same int type.
     */
    private int productId;
    private String productNum;
    private String name;
    private String productImg;
    private float price;
    private int productCount;
    /**
     * storeId and shopName are stored on every line, so lines from the same shop repeat both
     * values.
     */
    private String storeId;
    private String shopName;

    /** Whether the row is ticked on the cart screen; not stored. */
    @Ignore
    public boolean isSelected;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
