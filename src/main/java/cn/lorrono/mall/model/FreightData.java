package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds the freight amount Gson reads from the "freight" key into a float.
 */
public class FreightData {
    @Expose
    @SerializedName("freight")
    private float freight;

    public float getFreight() {
        return freight;
    }

    /**
     * The Integer is unboxed and widened to float, so a null argument throws NullPointerException.
     */
    public void setFreight(Integer freight) {
        this.freight = freight;
    }
}
