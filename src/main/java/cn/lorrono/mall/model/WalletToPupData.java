/*
 * One wallet top-up record of a WalletToPupListRoot page: its title, a numeric time and the amount
 * kept as a string.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class WalletToPupData {
    @Expose
    private String title;
    @Expose
    private long time;
    @Expose
    private String value;

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    public String getValue() {
        return value;
    }
}
