/*
 * Links one order's goods detail to an order number and comment id, and implements Serializable so
 * it can be passed whole; that only succeeds if the OrderDetailGoods it holds is serializable or
 * null.
 */
package cn.lorrono.mall.model;

import java.io.Serializable;

public class OrderItemDetail implements Serializable {

    private OrderDetailGoods orderDetailGoods;
    private int commentId;
    private String orderNumber;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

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
}
