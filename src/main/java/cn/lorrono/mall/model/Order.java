/*
 * Models an order being built: a list of OrderProduct lines plus address, pay type, freight, coin
 * volume, user and source fields. The three computed getters each walk the product list, so their
 * results follow whatever list is set, including one changed after being set. orderPrice is stored
 * separately and is not updated by those computed totals.
 */
package cn.lorrono.mall.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Order implements Serializable {

    public enum Source {
        BAYRAM_ZONE,
        CART,
        PRODUCT
    }

    private int id;
    private String orderNumber;
    private float orderPrice;
    private int addressId = -1;
    private String checkInfo;
    private List<OrderProduct> mOrderProducts = new ArrayList<>();
    private Source source;

    private int payType = 0;

    private float bayramCoinVolume;

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    private int userId;

    /**
     * Builds one map per line with the count as a string and the product number under product_no,
     * then serializes the list with Gson; e.g. lines (A1, 2) and (B7, 1) give a two-element JSON
     * array. Returns null, not an empty array, when there are no lines.
     */
    public String getGoodsInfo() {
        List<Map<String, String>> orderProductInfo = new ArrayList<>();
        for (int i = 0; i < mOrderProducts.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("count", String.valueOf(mOrderProducts.get(i).getProductCount()));
            map.put("product_no", mOrderProducts.get(i).getProductNumber());

            orderProductInfo.add(map);
        }

        return orderProductInfo.size() > 0 ? new Gson().toJson(orderProductInfo) : null;
    }

    /**
     * Sums unit price times count in float and leaves out freight and bayramCoinVolume; e.g. 12.5
     * x 2 + 3.0 x 1 = 28.0. An empty list gives 0.
     */
    public float getOrderTotalPrice() {
        float totalPrice = 0;

        for (int i = 0; i < mOrderProducts.size(); i++) {
            float productPrice = mOrderProducts.get(i).getProductPrice();
            totalPrice += (productPrice * mOrderProducts.get(i).getProductCount());
        }

        return totalPrice;
    }

    /**
     * Totals the item quantities, not the lines: counts 2 and 1 give 3.
     */
    public int getOrderCount() {
        int orderCount = 0;

        for (int i = 0; i < mOrderProducts.size(); i++) {
            orderCount += mOrderProducts.get(i).getProductCount();
        }

        return orderCount;
    }

    private float freight;

    public Order() {

    }


    public List<OrderProduct> getOrderProducts() {
        return mOrderProducts;
    }

    /**
     * Stores the caller's list itself, so later changes to it show in the computed totals; null
     * makes those getters throw.
     */
    public void setOrderProducts(List<OrderProduct> orderProducts) {
        mOrderProducts = orderProducts;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getCheckInfo() {
        return checkInfo;
    }

    public void setCheckInfo(String checkInfo) {
        this.checkInfo = checkInfo;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public float getBayramCoinVolume() {
        return bayramCoinVolume;
    }

    public void setBayramCoinVolume(float bayramCoinVolume) {
        this.bayramCoinVolume = bayramCoinVolume;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public float getFreight() {
        return freight;
    }

    public void setFreight(float freight) {
        this.freight = freight;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public float getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(float orderPrice) {
        this.orderPrice = orderPrice;
    }
}
