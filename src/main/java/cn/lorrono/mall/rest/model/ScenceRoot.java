package cn.lorrono.mall.rest.model;

import cn.lorrono.mall.model.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer {"result": bool, "message": string, "data": {"name", "img", "goods": [product]}}: one
 * scene, read by CirclQambirakTemilarInflater.
 */
public class ScenceRoot {
    @Expose
    @SerializedName("result")
    private boolean result;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    private Scence data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public Scence getData() {
        return data;
    }

    public static class Scence {
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("img")
        private String img;
        @Expose
        @SerializedName("goods")
        private List<Product> goods;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public List<Product> getGoods() {
            return goods;
        }
    }
}
