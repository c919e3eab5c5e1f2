/*
 * Event that carries one product, fixed at construction, for sharing.
 */
package cn.lorrono.mall.event;

import cn.lorrono.mall.model.Product;

public class AShareEvent {
    public final Product product;

    public AShareEvent(Product product) {
        this.product = product;
    }
}
