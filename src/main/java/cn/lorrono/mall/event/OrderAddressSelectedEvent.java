/*
 * Event carrying one AddressList, fixed when the event is built.
 */
package cn.lorrono.mall.event;

import cn.lorrono.mall.model.AddressList;

public class OrderAddressSelectedEvent {
    public final AddressList address;

    public OrderAddressSelectedEvent(AddressList address) {
        this.address = address;
    }
}
