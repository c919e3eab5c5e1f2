/*
 * Shows a header row with the total count, then one row per search suggestion in a
 * SearchSuggestionRoot. The leading part of each suggestion is coloured red for the length of the
 * current keyword. Position 0 is the header, so result rows read index position − 1. setKeyWord
 * must run before any suggestion row binds. setData and clear replace the whole root and redraw
 * every row.
 */
package cn.lorrono.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.listener.SearchItemClickListener;
import cn.lorrono.mall.model.SearchSuggestion;
import cn.lorrono.mall.rest.model.SearchSuggestionRoot;
import cn.lorrono.mall.widget.UyTextView;

/**
 * Adapter to get all search suggestions
 */
public class SearchSuggestionListAdapter extends RecyclerView.Adapter {
    /**
     * getItemCount reads getData().getResult() on every call, so the root is used as given, with
     * no copy kept.
     */
    private SearchSuggestionRoot mData;
    /**
     * View-type codes; only their being different matters.
     */
    private static final int HEADER = 2;
    private static final int ITEM = 4;
    private Context mContext;
    private String mKeyword;

    public SearchSuggestionListAdapter(Context context, SearchSuggestionRoot searchSuggestionRoot) {
        mData = searchSuggestionRoot;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggestion_list_header, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggestion, parent, false);
            holder = new SearchSuggestionViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The header shows the total count from the response, filled into the temp_count
            // format string.
            headerViewHolder.totalSuggestionCount.setText(String.format(mContext.getString(R.string.temp_count), mData.getData().getCount()));
        } else {
            SearchSuggestionViewHolder searchSuggestionViewHolder = (SearchSuggestionViewHolder) holder;
            // A click listener is created on every bind; it gets the suggestion's keyword as the
            // view tag.
            searchSuggestionViewHolder.itemView.setOnClickListener(new SearchItemClickListener(mContext));
            // Position 1 maps to result index 0 because the header takes position 0.
            searchSuggestionViewHolder.itemView.setTag(((SearchSuggestion) mData.getData().getResult().get(position - 1)).getKeyword());
            // The SPANNABLE buffer type lets getText() be cast to Spannable below so a colour span
            // can be added.
            searchSuggestionViewHolder.searchSuggestion.setText(((SearchSuggestion) mData.getData().getResult().get(position - 1)).getKeyword(), TextView.BufferType.SPANNABLE);
            searchSuggestionViewHolder.productCount.setText(String.format(mContext.getString(R.string.temp_count), ((SearchSuggestion) mData.getData().getResult().get(position - 1)).getCount()));
            try {
                Spannable s = ((Spannable) searchSuggestionViewHolder.searchSuggestion.getText());
                // Highlighting always starts at index 0, so it marks a prefix. Keyword "sh" on
                // "shoes" colours indices 0 and 1, since the end is exclusive.
                int start = 0;
                int end = start + mKeyword.length();
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#cc0033")), start,
                        end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
    }

    public void setKeyWord(String keyWord) {
        mKeyword = keyWord;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is a suggestion row.
        if (position == 0) return HEADER;
        return ITEM;
    }

    @Override
    public int getItemCount() {
        // An empty result list gives no rows at all, not a lone header; 3 results give 4 rows.
        return mData.getData().getResult().size() > 0 ? mData.getData().getResult().size() + 1 : 0;
    }

    public void clear() {
        // Replaces the data with a newly built root and redraws every row.
        mData = new SearchSuggestionRoot();
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new response and redraws every row.
     */
    public void setData(SearchSuggestionRoot searchSuggestionRoot) {
        mData = searchSuggestionRoot;
        notifyDataSetChanged();
    }

    /**
     * Holds the keyword and product-count views of one suggestion row.
     */
    public static class SearchSuggestionViewHolder extends RecyclerView.ViewHolder {
        UyTextView searchSuggestion;
        UyTextView productCount;

        SearchSuggestionViewHolder(View itemView) {
            super(itemView);
            searchSuggestion = (UyTextView) itemView.findViewById(R.id.search_suggestion);
            productCount = (UyTextView) itemView.findViewById(R.id.search_suggestion_product_count);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        UyTextView totalSuggestionCount;

        HeaderViewHolder(View itemView) {
            super(itemView);
            totalSuggestionCount = (UyTextView) itemView.findViewById(R.id.total_suggestion_count);
        }
    }
}
