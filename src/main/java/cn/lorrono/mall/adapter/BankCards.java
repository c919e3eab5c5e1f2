/*
 * Holds a bank card's image URL, bank name and card number, set once in the constructor and read
 * back through getters, with no setters.
 */
package cn.lorrono.mall.adapter;

public class BankCards {
    String img_url;
    String bank_name;
    String card_number;

    public BankCards(String img_url, String bank_name, String card_number) {
        this.img_url = img_url;
        this.bank_name = bank_name;
        this.card_number = card_number;
    }

    public String getImg_url() {
        return this.img_url;
    }

    public String getBank_name() {
        return this.bank_name;
    }

    public String getCard_number() {
        return card_number;
    }

}
