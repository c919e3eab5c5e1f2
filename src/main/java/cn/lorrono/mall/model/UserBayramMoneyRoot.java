/*
 * Gson model of the bayram money balance answer; the balance sits in an object under "data", not
 * beside result and message.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class UserBayramMoneyRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;
    @Expose
    private Balance data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public Balance getData() {
        return data;
    }

    public static class Balance {
        @Expose
        private String balance;

        public String getBalance() {
            return balance;
        }
    }
}
