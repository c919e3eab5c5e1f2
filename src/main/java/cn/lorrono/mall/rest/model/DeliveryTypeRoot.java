/*
 * Gson model of the delivery options answer: result, message and the "data" array of Delivery
 * entries, each with a name and a type string.
 */
package cn.lorrono.mall.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeliveryTypeRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<Delivery> deliveryList;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<Delivery> getDeliveryList() {
        return deliveryList;
    }

    public static class Delivery {
        @Expose
        private String name;
        @Expose
        private String type;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
