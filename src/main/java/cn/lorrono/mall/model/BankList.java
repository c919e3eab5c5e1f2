/*
 * Gson model of one bank: a numeric id, a name and an icon string, all read-only.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class BankList {
    @Expose
    private int id;
    @Expose
    private String name;
    @Expose
    private String icon;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
