package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer {"result", "message", "data": [Product]}; only data is read.
 */
public class NoSearchResultRoot {
    @Expose
    @SerializedName("data")
    private List<Product> data;

    public List<Product> getData() {
        return data;
    }
}
