/*
 * Pairs a total, kept as the string sent, with a list of Comment; nothing here ties total to the
 * list's size.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentData {
    @Expose
    @SerializedName("total")
    private String total;
    @Expose
    @SerializedName("data")
    private List<Comment> data;

    public String getTotal() {
        return total;
    }

    public List<Comment> getData() {
        return data;
    }
}
