package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

/**
 * The "data" of a plain operation answer: {"success": true}.
 */
public class AddressAdd {
    @Expose
    private boolean success;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
