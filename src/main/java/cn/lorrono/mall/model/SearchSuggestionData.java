package cn.lorrono.mall.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Filled by SearchSuggestionRootTypedAdapter; result starts empty so an empty answer shows no rows.
 */
public class SearchSuggestionData {
    private int count;
    private List<SearchSuggestion> result = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<SearchSuggestion> getResult() {
        return result;
    }

    public void setResult(List<SearchSuggestion> result) {
        this.result = result;
    }
}
