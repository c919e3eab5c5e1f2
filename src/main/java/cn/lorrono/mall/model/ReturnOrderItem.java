/*
 * Pairs an order's number and numeric id with one OrderDetailGoods entry; as a Serializable type
 * it can be passed whole, which only succeeds if that OrderDetailGoods is serializable or null.
 */
package cn.lorrono.mall.model;

import java.io.Serializable;

public class ReturnOrderItem implements Serializable {

    private String orderNumber;
    private OrderDetailGoods orderDetailGoods;
    private int orderId;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public OrderDetailGoods getOrderDetailGoods() {
        return orderDetailGoods;
    }

    public void setOrderDetailGoods(OrderDetailGoods orderDetailGoods) {
        this.orderDetailGoods = orderDetailGoods;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
