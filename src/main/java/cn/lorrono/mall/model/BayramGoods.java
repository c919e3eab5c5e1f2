/*
 * Holds one display item set once through the constructor; there are no setters, though the
 * package-private fields stay writable from same-package code.
 */
package cn.lorrono.mall.model;

public class BayramGoods {
   String title;
   int img_url;
   String som;
   int sani;
   int id;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getImg_url() {
        return img_url;
    }

    public String getSom() {
        return som;
    }

    public int getSani() {
        return sani;
    }

    /**
     * Takes id last, after the other four values.
     */
    public BayramGoods(String title, int img_url, String som, int sani,int id) {
        this.title = title;
        this.img_url = img_url;
        this.som = som;
        this.sani = sani;
        this.id = id;
    }
}
