/*
 * Holds a list of Orders and a list of OrderGood lists, one inner list per outer element; nothing
 * here links an inner list to a particular order.
 */
package cn.lorrono.mall.model;

import java.util.List;

public class OrderDatas {
    private List<Orders> order;
    private List<List<OrderGood>> ordergood;

    public List<Orders> getOrder() {
        return order;
    }

    public List<List<OrderGood>> getOrdergood() {
        return ordergood;
    }

    public void setOrder(List<Orders> order) {
        this.order = order;
    }

    public void setOrdergood(List<List<OrderGood>> ordergood) {
        this.ordergood = ordergood;
    }
}
