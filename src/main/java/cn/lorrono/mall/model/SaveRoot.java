/*
 * Keeps only the result flag and message of a save answer; Gson skips any other keys the answer
 * carries.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveRoot {
    @Expose
    @SerializedName("result")
    private boolean result;
    @Expose
    @SerializedName("message")
    private String message;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
