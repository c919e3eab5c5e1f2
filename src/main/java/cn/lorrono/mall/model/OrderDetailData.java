/*
 * Models one order in full: id and order number, money amounts kept as strings, create time,
 * invoice title, state, payment status and method, the address, the goods lines and a comment id.
 * Snake-case JSON keys map through @SerializedName to camel-case fields, and each field has a
 * plain getter and setter so it can be set one at a time. Being Serializable, it needs Address,
 * each OrderDetailGoods and everything those hold to be Serializable too, or writing it out throws
 * NotSerializableException.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One order in full, filled by OrderDetailTypedAdapter; passed between screens as a Serializable.
 */
public class OrderDetailData implements Serializable {
    @Expose
    private String id;
    @SerializedName("order_num")
    @Expose
    private String orderNum;
    /**
     * The amounts from price down to realPay are strings exactly as sent, so parse them before
     * comparing or adding them.
     */
    @Expose
    private String price;
    @SerializedName("bayram_coin")
    @Expose
    private String bayramCoin;
    @Expose
    private String freight;
    @SerializedName("real_pay")
    @Expose
    private String realPay;
    /**
     * Boxed Integer, unlike the int fields, so an absent or null create_time stays null; unboxing
     * it into an int then throws NullPointerException.
     */
    @SerializedName("create_time")
    @Expose
    private Integer createTime;
    @SerializedName("invoice_title")
    @Expose
    private String invoiceTitle;
    @Expose
    private String state;
    /**
     * Primitive int: an absent pay_status reads as 0, which cannot be told apart from a 0 that was
     * sent.
     */
    @SerializedName("pay_status")
    @Expose
    private int payStatus;
    @SerializedName("pay_method")
    @Expose
    private String payMethod;
    @Expose
    private Address address;
    /**
     * goodsCount arrives separately from the goods list, so nothing here keeps it equal to
     * goods.size().
     */
    @SerializedName("goods_count")
    @Expose
    private int goodsCount;
    @Expose
    private List<OrderDetailGoods> goods;
    /**
     * Also a primitive int, so a missing comment_id becomes 0.
     */
    @SerializedName("comment_id")
    @Expose
    private int commentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBayramCoin() {
        return bayramCoin;
    }

    public void setBayramCoin(String bayramCoin) {
        this.bayramCoin = bayramCoin;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getRealPay() {
        return realPay;
    }

    public void setRealPay(String realPay) {
        this.realPay = realPay;
    }

    public Integer getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Integer createTime) {
        this.createTime = createTime;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public List<OrderDetailGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderDetailGoods> goods) {
        this.goods = goods;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }
}
