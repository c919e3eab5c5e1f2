/*
 * Holds a bound card list answer: the result flag, the message and a list of Data entries; the
 * list stays null when the answer has no data key.
 */
package cn.lorrono.mall.model;

import cn.lorrono.mall.rest.model.Data;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CardBindListRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;
    @Expose
    private List<Data> data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }
}
