package cn.lorrono.mall.db.model;

import com.orm.SugarRecord;

/**
 * One search keyword the user ran, kept for the search history.
 */
public class SearchRecord extends SugarRecord {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
