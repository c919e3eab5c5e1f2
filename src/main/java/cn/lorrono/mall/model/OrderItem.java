/*
 * Summarises one order in a list: id, order number from order_num, price and state as strings, and
 * its OrderItemProduct lines, each with a setter so it can be filled field by field. Unlike
 * OrderDetailData it is not Serializable, so writing it with Java serialization throws
 * NotSerializableException.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderItem {
    @Expose
    private String id;
    @SerializedName("order_num")
    @Expose
    private String orderNum;
    @Expose
    private String price;
    @Expose
    private String state;
    @Expose
    private List<OrderItemProduct> goods;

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<OrderItemProduct> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderItemProduct> goods) {
        this.goods = goods;
    }
}
