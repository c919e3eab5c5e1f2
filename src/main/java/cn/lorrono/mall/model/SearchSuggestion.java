/*
 * Holds one search suggestion, a keyword and its count as a string, in plain fields with setters
 * and no Gson annotations.
 */
package cn.lorrono.mall.model;

public class SearchSuggestion {
    private String keyword;
    private String count;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
