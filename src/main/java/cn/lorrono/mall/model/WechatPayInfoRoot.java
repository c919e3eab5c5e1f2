/*
 * Gson model of a WeChat pay answer: a result flag beside seven payment parameters, each bound
 * under WeChat's own lower-case key.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay parameters of an order, flat beside "result", under WeChat's own key names.
 */
public class WechatPayInfoRoot {
    @Expose
    private boolean result;
    @SerializedName("appid")
    @Expose
    private String appId;
    @SerializedName("partnerid")
    @Expose
    private String partnerId;
    @SerializedName("prepayid")
    @Expose
    private String prepayId;
    @SerializedName("package")
    @Expose
    private String pkg;
    @SerializedName("noncestr")
    @Expose
    private String nonceStr;
    /**
     * Bound as a long, so Gson accepts a JSON number here and also a quoted string of digits; any
     * other value fails the parse.
     */
    @SerializedName("timestamp")
    @Expose
    private long timeStamp;
    @Expose
    private String sign;

    public boolean getResult() {
        return result;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackage() {
        return pkg;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
