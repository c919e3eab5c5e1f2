/*
 * An immutable event carrying one keyword string in a public final field.
 */
package cn.lorrono.mall.event;

public class SearchActionRequestEvent {
    public final String keyword;

    public SearchActionRequestEvent(String keyword) {
        this.keyword = keyword;
    }
}
