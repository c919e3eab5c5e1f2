/*
 * Wraps a favourites answer two levels deep: the outer data object is a FavoriteData, and its own
 * data key holds the Favorite list. Read it as getData().getData(); either level is null when its
 * key is missing.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoriteRoot {
    @Expose
    @SerializedName("result")
    private boolean result;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    private FavoriteData data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public FavoriteData getData() {
        return data;
    }

    public static class FavoriteData {
        @Expose
        @SerializedName("data")
        private List<Favorite> data;

        public List<Favorite> getData() {
            return data;
        }
    }
}
