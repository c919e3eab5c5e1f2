package cn.lorrono.mall.rest.model;

/**
 * Answer of a bayram wallet payment, filled by WalletPayRootTypedAdapter; success is the
 * "success" of its "data".
 */
public class WalletPayRoot {
    private boolean result;
    private String message;
    private boolean success;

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

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
