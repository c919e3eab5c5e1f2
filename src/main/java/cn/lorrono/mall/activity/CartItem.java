package cn.lorrono.mall.activity;

import cn.lorrono.mall.db.model.CartProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * A shop header of the cart list with the cart products of that shop.
 */
public class CartItem {
    public boolean isSelected;
    private int shopId;
    private String shopName;
    private List<CartProduct> cartProducts = new ArrayList<>();

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public List<CartProduct> getCartProducts() {
        return cartProducts;
    }
}
