/*
 * Keeps only the result flag of a card add answer.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class CardAddRoot {
    @Expose
    private boolean result;

    public boolean getResult() {
        return result;
    }
}
