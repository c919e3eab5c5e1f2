/*
 * Lists shop categories for a dialog fragment, reusing the search-suggestion layouts. A header row
 * shows the summed count of all categories, followed by one row per category with its name and
 * count. Every row sends clicks to this adapter's onClick, which turns the row's tag into a long
 * and passes it to the fragment's onItemClick. The header's tag is 0 and each item's tag is its
 * category id. setData replaces the list as a whole and redraws it.
 */
package cn.lorrono.mall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.fragment.ShopCategoryDialogFragment;
import cn.lorrono.mall.model.ClassifyData;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.widget.UyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to get all classify list
 */
public class ShopClassifyDialogListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private static final int HEADER = 2;
    private static final int ITEM = 4;
    private List<ClassifyData> mData = new ArrayList<>();
    private ShopCategoryDialogFragment mShopCategoryDialogFragment;

    public ShopClassifyDialogListAdapter(ShopCategoryDialogFragment shopCategoryDialogFragment) {
        mShopCategoryDialogFragment = shopCategoryDialogFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for a viewType other than HEADER or ITEM; getItemViewType returns only those
        // two.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case HEADER:
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggestion_list_header, parent, false);
                holder = new HeaderViewHolder(header);
                break;

            case ITEM:
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggestion, parent, false);
                holder = new ItemViewHolder(item);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A ClassCastException or NullPointerException while binding shows a server-data error
        // toast, and the row keeps whatever it showed before.
        try {

            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                int totalCount = 0;
                // Parses and adds each category's count string; counts "3" and "5" give a header
                // of 8. The sum is recomputed each time the header binds.
                for (int i = 0; i < mData.size(); i++) {
                    totalCount += Integer.parseInt(mData.get(i).getCount());
                }
                headerViewHolder.totalSuggestionCount.setText(String.valueOf(totalCount));
                headerViewHolder.itemView.setOnClickListener(this);
                // The header's tag 0 reaches onItemClick as 0L.
                headerViewHolder.itemView.setTag(0);
            } else {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Position 1 maps to list index 0, because the header takes position 0.
                itemViewHolder.searchSuggestion.setText(mData.get(position - 1).getName());
                itemViewHolder.productCount.setText(String.format(mShopCategoryDialogFragment.getString(R.string.temp_count), mData.get(position - 1).getCount()));
                itemViewHolder.itemView.setOnClickListener(this);
                // The category id becomes the tag that onClick parses and passes to the fragment.
                itemViewHolder.itemView.setTag(mData.get(position - 1).getId());
            }
        } catch (ClassCastException | NullPointerException e) {
            BayramToastUtil.show(mShopCategoryDialogFragment.getContext(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows, so the header never appears alone; 4 categories give 5
        // rows.
        return mData.size() > 0 ? mData.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return HEADER;
        return ITEM;
    }

    @Override
    public void onClick(View v) {
        // Going through String.valueOf lets any tag type whose text is a number work: Integer 0
        // becomes "0", then 0L.
        mShopCategoryDialogFragment.onItemClick(Long.parseLong(String.valueOf(v.getTag())));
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

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        UyTextView totalSuggestionCount;

        HeaderViewHolder(View itemView) {
            super(itemView);
            totalSuggestionCount = (UyTextView) itemView.findViewById(R.id.total_suggestion_count);
        }
    }

    public void setData(List<ClassifyData> data) {
        // The caller's list is kept as is, not copied, and every row is redrawn.
        mData = data;
        notifyDataSetChanged();
    }
}
