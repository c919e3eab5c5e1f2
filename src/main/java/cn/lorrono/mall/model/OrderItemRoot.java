/*
 * Wraps one order list answer: result, message and an OrderItemData page whose rows are reached as
 * getData().getData(). Each field has a setter, so an instance can be built without reflective
 * parsing.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

/**
 * Filled by OrderItemTypedAdapter.
 */
public class OrderItemRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;
    @Expose
    private OrderItemData data;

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

    public OrderItemData getData() {
        return data;
    }

    public void setData(OrderItemData data) {
        this.data = data;
    }
}
