/*
 * Gson model of one region choice: a numeric id and its display name, both read-only.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class AddressRegionData {
    @Expose
    private int id;
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
