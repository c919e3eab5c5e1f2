/*
 * One withdrawal record of a WithDrawListRoot page: the card, a numeric time and the amount kept
 * as a string.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class WithDrawData {
    @Expose
    private String card;
    @Expose
    private long time;
    @Expose
    private String value;

    public String getCard() {
        return card;
    }

    public long getTime() {
        return time;
    }

    public String getValue() {
        return value;
    }
}
