/*
 * Shows a list of classify entries in a dialog, led by one header row that sums every entry's
 * count. setData swaps in the list and redraws it. getItemCount and getItemViewType put the header
 * at position 0 and shift each entry down by one, so onBindViewHolder reads the entry at position
 * - 1. Each row's click goes through the adapter's onClick, which turns the row's tag into a long
 * and passes it to the owning fragment's onItemClick: the header passes 0 and an entry passes its
 * id.
 */
package cn.lorrono.mall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.fragment.ImportClassifyDialogFragment;
import cn.lorrono.mall.model.ClassifyData;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.widget.UyTextView;

import java.util.ArrayList;
import java.util.List;

public class ClassifyDialogListAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    /**
     * Starts empty so the count methods work before setData is called; after setData it is the
     * caller's list itself, not a copy.
     */
    private List<ClassifyData> mData = new ArrayList<>();

    private ImportClassifyDialogFragment mImportClassifyDialogFragment;

    public ClassifyDialogListAdapter(ImportClassifyDialogFragment importClassifyDialogFragment) {
        this.mImportClassifyDialogFragment = importClassifyDialogFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 builds the header holder and type 4 an entry holder; getItemViewType returns only
        // those two values.
        RecyclerView.ViewHolder holder = null;
        View v;
        switch (viewType) {
            case 2:
                v = LayoutInflater.
                        from(parent.getContext()).
                        inflate(R.layout.item_search_suggestion_list_header,
                                parent,
                                false);
                holder = new HeaderViewHolder(v);
                break;
            case 4:
                v = LayoutInflater.
                        from(parent.getContext()).
                        inflate(R.layout.item_search_suggestion,
                                parent,
                                false);
                holder = new ItemViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // Counts are stored as strings and parsed before summing, so entries with counts
                // "3" and "5" give a header total of 8.
                int totalCount = 0;
                for (int i = 0; i < mData.size(); i++) {
                    totalCount += Integer.parseInt(mData.get(i).getCount());
                }
                headerViewHolder.totalSuggestionCount.setText(String.valueOf(totalCount));
                headerViewHolder.itemView.setOnClickListener(this);
                // Tag 0 makes a header click report id 0 through onClick.
                headerViewHolder.itemView.setTag(0);
            } else {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Position 0 is the header, so position 3 shows mData element 2.
                itemViewHolder.searchSuggestion.setText(mData.get(position - 1).getName());
                itemViewHolder.productCount.setText(String.format(
                        mImportClassifyDialogFragment.getString(R.string.temp_count),
                        mData.get(position - 1).getCount()));
                itemViewHolder.itemView.setOnClickListener(this);
                itemViewHolder.itemView.setTag(mData.get(position - 1).getId());
            }
        } catch (ClassCastException e) {
            BayramToastUtil.show(mImportClassifyDialogFragment.getContext(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
        } catch (NullPointerException e) {
            BayramToastUtil.show(mImportClassifyDialogFragment.getContext(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
        }
    }

    @Override
    public int getItemCount() {
        // The header is added only when there is at least one entry: 3 entries give 4 rows, and an
        // empty list gives 0 rows, not a lone header.
        return mData.size() > 0 ? mData.size() + 1 : 0;//添加header
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 2 : 4;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        UyTextView totalSuggestionCount;

        HeaderViewHolder(View itemView) {
            super(itemView);
            totalSuggestionCount = (UyTextView) itemView.findViewById(R.id.total_suggestion_count);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        UyTextView searchSuggestion;

        UyTextView productCount;

        ItemViewHolder(View itemView) {
            super(itemView);
            searchSuggestion = (UyTextView) itemView.findViewById(R.id.search_suggestion);
            productCount = (UyTextView) itemView.findViewById(R.id.search_suggestion_product_count);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag goes through String.valueOf before Long.parseLong, so both the header's Integer
        // 0 and an entry id end up as a long.
        mImportClassifyDialogFragment.onItemClick(Long.parseLong(String.valueOf(v.getTag())));
    }

    public void setData(List<ClassifyData> data) {
        // notifyDataSetChanged redraws every row, the header included, since its total depends on
        // the whole list.
        this.mData = data;
        notifyDataSetChanged();
    }
}
