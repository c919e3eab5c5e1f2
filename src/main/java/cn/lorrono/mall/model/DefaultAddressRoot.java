/*
 * Wraps a default address answer with its result flag and one DefaultAddressData; no message is
 * kept.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class DefaultAddressRoot {
    @Expose
    private boolean result;
    @Expose
    private DefaultAddressData data;

    public boolean getResult() {
        return result;
    }

    public DefaultAddressData getData() {
        return data;
    }
}
