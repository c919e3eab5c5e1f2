package cn.lorrono.mall.rest.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Built by ProductDetailTypedAdapter (see there for the JSON); cached by ProductDetailMainFragment.
 * specs stays empty when spec_array is null; the quantity starts at 1.
 */
public class ProductDetailRoot implements Serializable {
    private boolean result;
    private String message;
    private String productId;
    private String productName;
    private String productThumbnail;
    private String actArea;
    private String shareurl;
    private String productNumber;
    private String stock;
    private String marketPrice;
    private String price;
    private String weight;
    private String storeId;
    private List<Spec> specs = new ArrayList<>();
    private List<String> album;
    private List<ProductDetail> productDetails;
    private List<ContrastSpec> contrastSpec;
    private int productCount = 1;
    private String shopName;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductThumbnail() {
        return productThumbnail;
    }

    public void setProductThumbnail(String productThumbnail) {
        this.productThumbnail = productThumbnail;
    }

    public String getActArea() {
        return actArea;
    }

    public void setActArea(String actArea) {
        this.actArea = actArea;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public List<Spec> getSpecs() {
        return specs;
    }

    public void setSpecs(List<Spec> specs) {
        this.specs = specs;
    }

    public List<String> getAlbum() {
        return album;
    }

    public void setAlbum(List<String> album) {
        this.album = album;
    }

    public List<ProductDetail> getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(List<ProductDetail> productDetails) {
        this.productDetails = productDetails;
    }

    public List<ContrastSpec> getContrastSpec() {
        return contrastSpec;
    }

    public void setContrastSpec(List<ContrastSpec> contrastSpec) {
        this.contrastSpec = contrastSpec;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
