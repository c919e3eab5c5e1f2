/*
 * Holds an operation answer: result, message, and an AddressAdd payload that stays null when the
 * answer sends no data.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class OperatingResultsRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;
    @Expose
    private AddressAdd data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public AddressAdd getData() {
        return data;
    }
}
