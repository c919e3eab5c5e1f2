/*
 * Holds a shop profile as Gson reads it: string fields from the keys banner, movie, name, logo,
 * share_url, credit_rating, readme, shop_agreement, total_goods and total_sales, plus two string
 * lists. Every field is marked @Expose with its JSON key, so it is read even by a Gson instance
 * that skips unannotated fields. The class is Serializable, so a parsed profile can be passed on
 * whole.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopDetail implements Serializable {
    @Expose
    @SerializedName("banner")
    private String banner;
    @Expose
    @SerializedName("movie")
    private String movie;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("logo")
    private String logo;
    @Expose
    @SerializedName("share_url")
    private String shareUrl;
    @Expose
    @SerializedName("credit_rating")
    private String creditRating;
    @Expose
    @SerializedName("readme")
    private String readme;
    /**
     * Starts as an empty list so getCertificate returns non-null when the key is absent from the
     * JSON; setCertificate can still replace it with null.
     */
    @Expose
    @SerializedName("certificate")
    private List<String> certificate = new ArrayList<>();

    @Expose
    @SerializedName("shop_agreement")
    private String shopAgreement;

    /**
     * totalGoods and totalSales are strings, so callers parse them before doing any arithmetic.
     */
    @Expose
    @SerializedName("total_goods")
    private String totalGoods;

    @Expose
    @SerializedName("total_sales")
    private String totalSales;

    /**
     * Same empty-list default as certificate.
     */
    @Expose
    @SerializedName("publicity")
    private List<String> publicity = new ArrayList<>();

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCreditRating() {
        return creditRating;
    }

    public void setCreditRating(String creditRating) {
        this.creditRating = creditRating;
    }

    public String getReadme() {
        return readme;
    }

    public void setReadme(String readme) {
        this.readme = readme;
    }

    public String getMovie() {
        return movie;
    }

    public void setMovie(String movie) {
        this.movie = movie;
    }

    public String getShopAgreement() {
        return shopAgreement;
    }

    public void setShopAgreement(String shopAgreement) {
        this.shopAgreement = shopAgreement;
    }

    public List<String> getCertificate() {
        return certificate;
    }

    public void setCertificate(List<String> certificate) {
        this.certificate = certificate;
    }

    public String getTotalGoods() {
        return totalGoods;
    }

    public void setTotalGoods(String totalGoods) {
        this.totalGoods = totalGoods;
    }

    public String getTotalSales() {
        return totalSales;
    }

    public void setTotalSales(String totalSales) {
        this.totalSales = totalSales;
    }

    public List<String> getPublicity() {
        return publicity;
    }

    /**
     * Keeps the caller's list, so later changes to it show through getPublicity.
     */
    public void setPublicity(List<String> publicity) {
        this.publicity = publicity;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
