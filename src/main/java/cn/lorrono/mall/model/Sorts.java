/*
 * Holds a category's id, title and int icon value, set once by the constructor with no setters.
 */
package cn.lorrono.mall.model;

public class Sorts {
    int sortId;
    String sortTitle;
    int sortIcon;

    public Sorts(int sortId, String sortTitle, int sortIcon) {
        this.sortId = sortId;
        this.sortTitle = sortTitle;
        this.sortIcon = sortIcon;
    }

    public int getSortId() {
        return sortId;
    }

    public String getSortTitle() {
        return sortTitle;
    }

    public int getSortIcon() {
        return sortIcon;
    }
}
