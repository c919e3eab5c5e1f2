/*
 * Round-trips one CartProduct through the local database: save, list all, find by id, delete. The
 * size check of exactly 1 relies on the table being empty when the test starts.
 */
package cn.lorrono.mall.db.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartProductTest {

    @Test
    public void savedProductIsListedAndDeleted() {
        CartProduct product = new CartProduct();
        product.setName("tea");
        product.setShopName("shop");
        product.setProductCount(2);
        product.save();

        List<CartProduct> products = CartProduct.listAll(CartProduct.class);
        assertEquals(1, products.size());
        assertEquals("shop", products.get(0).getShopName());
        // findById uses the id that save assigned, so the count of 2 is read back from storage.
        assertEquals(2, CartProduct.findById(CartProduct.class, product.getId()).getProductCount());

        products.get(0).delete();
        assertTrue(CartProduct.listAll(CartProduct.class).isEmpty());
    }
}
