/*
 * Gson model of the wallet balance answer: a result flag and, under "data", an object holding the
 * balance string; no message is bound.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class WalletBalanceRoot {
    @Expose
    private boolean result;
    @Expose
    private Balance data;

    public boolean getResult() {
        return result;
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
