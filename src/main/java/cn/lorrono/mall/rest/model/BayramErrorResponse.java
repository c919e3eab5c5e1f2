/*
 * Gson model for a server error body: the JSON keys error_message and code map onto the two
 * fields, and plain getters and setters expose them.
 */
package cn.lorrono.mall.rest.model;

import com.google.gson.annotations.SerializedName;

public class BayramErrorResponse {

    @SerializedName("error_message")
    private String error_message;
    /**
     * If the JSON has no code key, the field keeps its default of 0.
     */
    @SerializedName("code")
    private int code;

    public void setErrorMessage(String message) {
        error_message = message;
    }

    public String getErrorMessage() {
        return error_message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
