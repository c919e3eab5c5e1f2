/*
 * Event carrying an address id together with its freight amount, both final once constructed.
 */
package cn.lorrono.mall.event;

public class ChooseAddressCompleteEvent {
    public final int addressId;
    public final float freight;

    public ChooseAddressCompleteEvent(int addressId, float freight) {
        this.addressId = addressId;
        this.freight = freight;
    }
}
