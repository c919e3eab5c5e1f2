/*
 * Carries one card's bank name, bank id and card type as strings, read by Gson from the keys
 * "bank_name", "bankid" and "cardtype".
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardInfo {
    @SerializedName("bank_name")
    @Expose
    private String bankName;
    @SerializedName("bankid")
    @Expose
    private String bankid;
    @SerializedName("cardtype")
    @Expose
    private String cardtype;

    /**
     * @param bankName
     * The bank_name
     */
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     *
     * @return
     * The bankName
     */
    public String getBankName() {
        return bankName;
    }

    /**
     *
     * @param bankid
     * The bankid
     */
    public void setBankid(String bankid) {
        this.bankid = bankid;
    }

    /**
     *
     * @return
     * The bankid
     */
    public String getBankid() {
        return bankid;
    }

    /**
     *
     * @param cardtype
     * The cardtype
     */
    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    /**
     *
     * @return
     * The cardtype
     */
    public String getCardtype() {
        return cardtype;
    }
}
