/*
 * Wraps the category answer: result, message and the list of top-level Category entries, each
 * carrying its own children. Absent data leaves the list null.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryRoot {
    @Expose
    @SerializedName("result")
    private boolean result;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    private List<Category> data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<Category> getData() {
        return data;
    }
}
