/*
 * Holds one bayram coin earning record read by Gson: an id, a title, a time stored as a long, and
 * the value kept as text.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class BayramMoneyMake {
    @Expose
    private String id;
    @Expose
    private String title;
    @Expose
    private long time;
    @Expose
    private String value;

    public String getId() {
        return id;
    }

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
