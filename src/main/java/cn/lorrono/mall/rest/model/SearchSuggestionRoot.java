package cn.lorrono.mall.rest.model;

import cn.lorrono.mall.model.SearchSuggestionData;

/**
 * Built by SearchSuggestionRootTypedAdapter. data starts empty: the screens bind a new root before any answer.
 */
public class SearchSuggestionRoot {
    private boolean result;
    private String message;
    private SearchSuggestionData data = new SearchSuggestionData();

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public SearchSuggestionData getData() {
        return data;
    }

    public void setData(SearchSuggestionData data) {
        this.data = data;
    }
}
