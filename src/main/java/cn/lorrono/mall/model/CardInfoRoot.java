/*
 * Holds a card info answer with result, message and one CardInfo. It also has a setter for each
 * field, so code can build or change an instance without Gson.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class CardInfoRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;
    @Expose
    private CardInfo data;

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

    public CardInfo getData() {
        return data;
    }

    public void setData(CardInfo data) {
        this.data = data;
    }
}
