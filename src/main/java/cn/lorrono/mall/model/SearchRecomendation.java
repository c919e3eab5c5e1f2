/*
 * Holds one recommended search keyword, read as a string from the keyword key.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchRecomendation {
    @Expose
    @SerializedName("keyword")
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
