/*
 * Carries the single proReduce value Gson reads from the key of the same name.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UsableBayramMoney {

    /**
     * Boxed Integer, so it stays null when the key is absent and unboxing it then throws.
     */
    @Expose
    @SerializedName("proReduce")
    private Integer proReduce;

    /**
     * @return The proReduce
     */
    public Integer getProReduce() {
        return proReduce;
    }

    /**
     * @param proReduce The proReduce
     */
    public void setProReduce(Integer proReduce) {
        this.proReduce = proReduce;
    }

}
