/*
 * An immutable event carrying one ReturnOrderItem in a public final field set by the constructor.
 */
package cn.lorrono.mall.event;

import cn.lorrono.mall.model.ReturnOrderItem;

public class ReturnItemSelectedEvent {
    public final ReturnOrderItem returnOrderItem;

    public ReturnItemSelectedEvent(ReturnOrderItem returnOrderItem) {
        this.returnOrderItem = returnOrderItem;
    }
}
