/*
 * Answer wrapper with a result flag and a BankListData object, and no message field.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class BankListRoot {
    @Expose
    private boolean result;
    @Expose
    private BankListData data;

    public boolean getResult() {
        return result;
    }

    public BankListData getData() {
        return data;
    }
}
