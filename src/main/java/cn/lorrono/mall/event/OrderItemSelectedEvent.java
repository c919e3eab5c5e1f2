/*
 * Event carrying one OrderItemDetail in a final public field, set at construction.
 */
package cn.lorrono.mall.event;

import cn.lorrono.mall.model.OrderItemDetail;

public class OrderItemSelectedEvent {
    public final OrderItemDetail orderItemDetail;

    public OrderItemSelectedEvent(OrderItemDetail orderItemDetail) {
        this.orderItemDetail = orderItemDetail;
    }
}
