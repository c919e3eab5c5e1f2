/*
 * Holds one banner entry, a single img string read from the img key.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImportProductsBanner {
    @Expose
    @SerializedName("img")
    private String img;

    public String getImg() {
        return img;
    }
}
