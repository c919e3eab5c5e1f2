/*
 * Wraps an order detail answer with result, message and one OrderDetailData; each field has a
 * setter so an instance can be assembled step by step, and message has no getter here.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

/**
 * Filled by OrderDetailTypedAdapter.
 */
public class OrderDetailRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;
    @Expose
    private OrderDetailData data;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public OrderDetailData getData() {
        return data;
    }

    public void setData(OrderDetailData data) {
        this.data = data;
    }
}
