/*
 * Answer wrapper holding a result flag, a message and the list of AddressRegionData choices, all
 * read-only.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AddressRegionRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;
    @Expose
    private List<AddressRegionData> data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<AddressRegionData> getData() {
        return data;
    }
}
