/*
 * Wraps a freight answer: result flag, message, and a FreightData payload that is null when no
 * data key is sent.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class OrderFreightRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;
    @Expose
    private FreightData data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public FreightData getData() {
        return data;
    }
}
