package cn.lorrono.mall.model;

/**
 * Holds a title, an int image value and an old price, set once in the constructor.
 */
public class Goods {
    String Goodtitle;
    int img_url;
    Double old_money;

    public Goods(String goodtitle, int img_url, Double old_money) {
        // No this. is needed, since the capital G makes the field name differ from the parameter.
        Goodtitle = goodtitle;
        this.img_url = img_url;
        this.old_money = old_money;
    }

    public String getGoodtitle() {
        return Goodtitle;
    }

    public int getImg_url() {
        return img_url;
    }

    public Double getOld_money() {
        return old_money;
    }
}
