/*
 * Holds the JSON object's "store" array, which Gson reads straight into the field as a list of
 * BankList entries.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BankListData {
    @SerializedName("store")
    @Expose
    private List<BankList> store;

    public void setStore(List<BankList> store) {
        this.store = store;
    }

    public List<BankList> getStore() {
        return store;
    }
}
