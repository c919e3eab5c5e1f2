/*
 * Holds one product line of an order: number, name, image, unit price and count, all plain fields
 * with setters and no Gson annotations. Being Serializable, the whole object can be written out
 * with Java serialization.
 */
package cn.lorrono.mall.model;

import java.io.Serializable;

/**
 * A product line of an order being submitted, filled from the cart.
 */
public class OrderProduct implements Serializable {
    private String productNumber;
    private String productName;
    private String productImage;
    /**
     * float holds binary fractions, so 19.99 is kept as about 19.9899998; round the result when
     * showing or summing price times count.
     */
    private float productPrice;
    private int productCount;

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }
}
