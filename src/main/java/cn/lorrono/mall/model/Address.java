/*
 * Gson model of a receiver address with name, mobile, address text, detail and region ids. It is
 * Serializable, so it can travel in Bundles. Every field except addressValue has a setter.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Receiver of an order (OrderDetailTypedAdapter) and one address's detail (AddressRoot).
 * addressValue holds the region ids the address form sends back, e.g. "12,345,6789".
 */
public class Address implements Serializable {
    @Expose
    private String name;
    @Expose
    private String mobile;
    @Expose
    private String address;
    @Expose
    private String detail;
    /**
     * Read from the JSON key address_value; with no setter, code outside Gson can only read it.
     */
    @SerializedName("address_value")
    @Expose
    private String addressValue;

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

    public String getAddressValue() {
        return addressValue;
    }
}
