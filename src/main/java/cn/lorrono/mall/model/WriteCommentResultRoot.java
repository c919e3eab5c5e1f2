/*
 * Gson model of a write-comment answer that binds only the result flag and the message; other keys
 * are ignored.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class WriteCommentResultRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
