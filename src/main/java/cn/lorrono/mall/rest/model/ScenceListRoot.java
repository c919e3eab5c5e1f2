package cn.lorrono.mall.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScenceListRoot {
    @Expose
    @SerializedName("result")
    private boolean result;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    private List<ScenceSmall> scenceSmallList;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<ScenceSmall> getScenceSmallList() {
        return scenceSmallList;
    }

    public static class ScenceSmall {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("img")
        private String img;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
