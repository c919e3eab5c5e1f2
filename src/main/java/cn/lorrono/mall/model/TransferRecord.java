/*
 * Holds one transfer's amount, card number and date, all as strings set once by the constructor;
 * there are no setters.
 */
package cn.lorrono.mall.model;

public class TransferRecord {
    String sum;
    String cardnum;
    String date;

    public TransferRecord(String sum, String cardnum, String date) {
        this.sum = sum;
        this.cardnum = cardnum;
        this.date = date;
    }

    public String getSum() {
        return sum;
    }

    public String getCardnum() {
        return cardnum;
    }

    public String getDate() {
        return date;
    }
}
