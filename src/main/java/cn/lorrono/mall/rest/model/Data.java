/*
 * Gson model of bank card details: six String fields, each with a plain getter and setter and no
 * other logic.
 */
package cn.lorrono.mall.rest.model;

import com.google.gson.annotations.Expose;

public class Data {
    @Expose
    private String cardtype;
    /**
     * The card length is held as a String, so it arrives as text and must be parsed before any
     * numeric use.
     */
    @Expose
    private String cardlength;
    @Expose
    private String cardprefixnum;
    @Expose
    private String cardname;
    @Expose
    private String bankname;
    /**
     * The bank number is also kept as text, so any leading zeros survive.
     */
    @Expose
    private String banknum;

    public String getCardtype() {
        return cardtype;
    }

    public String getCardlength() {
        return cardlength;
    }

    public String getCardprefixnum() {
        return cardprefixnum;
    }

    public String getCardname() {
        return cardname;
    }

    public String getBankname() {
        return bankname;
    }

    public String getBanknum() {
        return banknum;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public void setCardlength(String cardlength) {
        this.cardlength = cardlength;
    }

    public void setCardprefixnum(String cardprefixnum) {
        this.cardprefixnum = cardprefixnum;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setBanknum(String banknum) {
        this.banknum = banknum;
    }
}
