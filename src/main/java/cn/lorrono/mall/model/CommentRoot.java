/*
 * Wraps a comment answer: result, message and a CommentData holding the total and the comments;
 * reach the list through getData().getData(), checking each step for null.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentRoot {
    @Expose
    @SerializedName("result")
    private boolean result;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    private CommentData data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public CommentData getData() {
        return data;
    }
}
