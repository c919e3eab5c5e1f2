/*
 * Answer wrapper holding a result flag, a message and the list of AddressList entries, all
 * readable only through getters.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AddressListRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;
    @Expose
    private List<AddressList> data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<AddressList> getData() {
        return data;
    }
}
