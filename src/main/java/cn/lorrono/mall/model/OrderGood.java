/*
 * Holds one ordered item's ids, image, price and quantity, all kept as strings, so callers parse
 * real_price and goods_nums before using them as numbers.
 */
package cn.lorrono.mall.model;

public class OrderGood {
    String id;
    String order_id;
    String goods_id;
    String img;
    String real_price;
    String goods_nums;

    /**
     * Takes all six values in field order: id, order_id, goods_id, img, real_price, goods_nums; a
     * mix-up compiles without error since every parameter is a String.
     */
    public OrderGood(String id, String order_id, String goods_id, String img, String real_price, String goods_nums) {
        this.id = id;
        this.order_id = order_id;
        this.goods_id = goods_id;
        this.img = img;
        this.real_price = real_price;
        this.goods_nums = goods_nums;
    }

    public String getId() {
        return id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getImg() {
        return img;
    }

    public String getReal_price() {
        return real_price;
    }

    public String getGoods_nums() {
        return goods_nums;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    public void setGoods_nums(String goods_nums) {
        this.goods_nums = goods_nums;
    }
}
