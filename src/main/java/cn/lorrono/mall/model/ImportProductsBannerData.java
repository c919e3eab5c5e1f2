package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper: the JSON "banner" object maps to a single ImportProductsBanner.
 */
public class ImportProductsBannerData {
    @Expose
    @SerializedName("banner")
    private ImportProductsBanner banner;

    public ImportProductsBanner getBanner() {
        return banner;
    }

    public void setBanner(ImportProductsBanner banner) {
        this.banner = banner;
    }
}
