/*
 * Wraps a shop detail answer: result, message and one ShopDetail. Because the class is
 * Serializable, ShopDetail and everything it holds must be Serializable too, or writing the object
 * out throws NotSerializableException.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable: ProductDetailMainFragment caches it in ACache.
 */
public class ShopDetailRoot implements Serializable {
    @Expose
    @SerializedName("result")
    private boolean result;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    private ShopDetail data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public ShopDetail getData() {
        return data;
    }
}
