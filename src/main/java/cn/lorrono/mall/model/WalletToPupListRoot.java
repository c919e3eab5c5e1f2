package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One page of wallet top-ups: "data" holds the page, whose "data" holds the records.
 */
public class WalletToPupListRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;
    @Expose
    private Page data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public Page getData() {
        return data;
    }

    public static class Page {
        @Expose
        private List<WalletToPupData> data;

        public List<WalletToPupData> getData() {
            return data;
        }
    }
}
