/*
 * Gson model of one entry in the address list. It is Serializable and read-only, filled from the
 * JSON fields of the same names.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddressList implements Serializable {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String mobile;
    @Expose
    private String address;
    @Expose
    private String detail;
    /**
     * is_default arrives as an int, not a boolean, and its getter returns the number unchanged.
     */
    @SerializedName("is_default")
    @Expose
    private int isDefault;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getDetail() {
        return detail;
    }

    public int getIsDefault() {
        return isDefault;
    }
}
