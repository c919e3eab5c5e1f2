/*
 * An immutable event carrying one keyword string in a public final field.
 */
package cn.lorrono.mall.event;

public class SearchSuggestionRequestEvent {
    public final String keyword;

    public SearchSuggestionRequestEvent(String keyword) {
        this.keyword = keyword;
    }
}
