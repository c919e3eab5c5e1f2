/*
 * Event carrying one address id, final once the event is built.
 */
package cn.lorrono.mall.event;

public class BayramZoneBuyRequestEvent {
    public final int addressId;

    public BayramZoneBuyRequestEvent(int addressId) {
        this.addressId = addressId;
    }
}
