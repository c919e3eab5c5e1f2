/*
 * An immutable event carrying one float price, fixed by the constructor.
 */
package cn.lorrono.mall.event;

public class SetProductPriceEvent {
    public final float price;

    public SetProductPriceEvent(float price) {
        this.price = price;
    }
}
