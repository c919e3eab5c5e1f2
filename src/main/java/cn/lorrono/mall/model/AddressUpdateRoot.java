/*
 * Answer wrapper with only a result flag and a message, and no data object. Unlike the other
 * wrappers here, it also has setters.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class AddressUpdateRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
