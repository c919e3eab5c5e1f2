/*
 * Holds a default address record: id, name, mobile, address and detail, all strings. Each field
 * also has a setter, so code can change an instance locally; such changes stay in this object and
 * reach nothing else unless other code passes the object on.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class DefaultAddressData {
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
