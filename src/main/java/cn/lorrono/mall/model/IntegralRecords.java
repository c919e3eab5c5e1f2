package cn.lorrono.mall.model;

/**
 * Every value, including date and sum, is kept as the string given; nothing is parsed or checked.
 */
public class IntegralRecords {
    String title;
    String img_url;
    String date;
    String sum;

    public IntegralRecords(String title, String img_url, String date, String sum) {
        this.title = title;
        this.img_url = img_url;
        this.date = date;
        this.sum = sum;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getDate() {
        return date;
    }

    public String getSum() {
        return sum;
    }
}
