package cn.lorrono.mall.rest.model;

import com.google.gson.annotations.Expose;

/**
 * Answer of an order submission; data holds the id of the order made.
 */
public class OrderResultRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;
    @Expose
    private OrderResult data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public OrderResult getData() {
        return data;
    }

    public static class OrderResult {
        @Expose
        private int id;

        public int getId() {
            return id;
        }
    }
}
