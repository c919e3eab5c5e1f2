package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One page of bayram coin earning records: "data" holds the page, whose "data" holds the records.
 */
public class BayramMoneyMakeRoot {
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
        private List<BayramMoneyMake> data;

        public List<BayramMoneyMake> getData() {
            return data;
        }
    }
}
