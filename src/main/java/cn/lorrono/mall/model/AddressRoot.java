/*
 * Answer wrapper for one address: a result flag, a message and a single Address as data.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class AddressRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;
    @Expose
    private Address data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public Address getData() {
        return data;
    }
}
