/*
 * Lists classification choices in a dialog: a header row first shows the sum of all item counts,
 * then one row per ClassifyData shows its name and count. Row clicks go to the fragment's
 * onItemClick with a long id, 0 for the header and the item's id for every other row. Because the
 * header takes position 0, the data index for a row is its position minus one.
 */
package cn.lorrono.mall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.fragment.CategoryClassifyDialogFragment;
import cn.lorrono.mall.model.ClassifyData;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.widget.UyTextView;

import java.util.ArrayList;
import java.util.List;

public class CategoryClassifyDialogListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private CategoryClassifyDialogFragment categoryClassifyDialogFragment;

    private List<ClassifyData> mData = new ArrayList<>();

    public CategoryClassifyDialogListAdapter(CategoryClassifyDialogFragment categoryClassifyDialogFragment) {
        this.categoryClassifyDialogFragment = categoryClassifyDialogFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {

            case 2:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggestion_list_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;

            case 4:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggestion, parent, false);
                viewHolder = new ItemViewHolder(itemView);
                break;

        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A ClassCastException or NullPointerException while binding is reported with a
        // server-data-error toast instead of propagating.
        try {
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                int totalCount = 0;
                // Counts arrive as strings and are summed as ints; e.g. counts "3" and "5" make
                // the header show 8.
                for (int i = 0; i < mData.size(); i++) {
                    totalCount += Integer.parseInt(mData.get(i).getCount());
                }
                headerViewHolder.totalSuggestionCount.setText(String.valueOf(totalCount));
                headerViewHolder.itemView.setOnClickListener(this);
                // Tag 0 marks the header, so onItemClick receives 0 for it.
                headerViewHolder.itemView.setTag(0);
            } else {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Position minus one skips the header: position 1 shows mData[0].
                itemViewHolder.searchSuggestion.setText(mData.get(position - 1).getName());
                itemViewHolder.productCount.setText(String.format(categoryClassifyDialogFragment.getString(R.string.temp_count), mData.get(position - 1).getCount()));
                itemViewHolder.itemView.setOnClickListener(this);
                itemViewHolder.itemView.setTag(mData.get(position - 1).getId());
            }
        } catch (ClassCastException | NullPointerException e) {
            BayramToastUtil.show(categoryClassifyDialogFragment.getContext(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
        }

    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the header; otherwise one header plus every item.
        return mData.size() > 0 ? mData.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (2); every later position is an item (4).
        return position == 0 ? 2 : 4;
    }

    @Override
    public void onClick(View v) {
        // The tag may be the Integer 0 from the header or an item's id, so it goes through its
        // string form before parsing to long.
        categoryClassifyDialogFragment.onItemClick(Long.parseLong(String.valueOf(v.getTag())));
    }

    /**
     * Replaces the list and redraws; the header total is recomputed on its next bind.
     */
    public void setData(List<ClassifyData> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        UyTextView totalSuggestionCount;

        HeaderViewHolder(View itemView) {
            super(itemView);
            totalSuggestionCount = (UyTextView) itemView.findViewById(R.id.total_suggestion_count);
        }

    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        UyTextView searchSuggestion, productCount;

        ItemViewHolder(View itemView) {
            super(itemView);
            searchSuggestion = (UyTextView) itemView.findViewById(R.id.search_suggestion);
            productCount = (UyTextView) itemView.findViewById(R.id.search_suggestion_product_count);
        }

    }

}
