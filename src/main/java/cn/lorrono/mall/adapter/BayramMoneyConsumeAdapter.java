/*
 * Shows the user's spending records page by page in a RecyclerView, with an optional footer row
 * for the loading, load-failed or end-of-list state. Records arrive only through setData, which
 * appends them after those already loaded. The public hasFooter field decides whether the footer
 * is counted, and footerType decides which of its three looks is drawn. The retry button in the
 * failed state hands control back to the fragment's onRetry. While no records are loaded the list
 * shows nothing, not even the footer.
 */
package cn.lorrono.mall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.fragment.UserBayramMoneyConsumeFragment;
import cn.lorrono.mall.model.BayramMoneyConsume;
import cn.lorrono.mall.widget.UyTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户埃及令消费记录适配器
 */
public class BayramMoneyConsumeAdapter extends RecyclerView.Adapter {
    private List<BayramMoneyConsume> mList = new ArrayList<>();
    /**
     * Read by getItemCount and getItemViewType; this class sends no change notice when it is set.
     */
    public boolean hasFooter = false;
    public enum FooterType {
        LOADING, ERROR, END
    }
    /**
     * Read only when the footer row is bound, so a new value shows after that row is next rebound.
     */
    public FooterType footerType = FooterType.LOADING;
    private UserBayramMoneyConsumeFragment mUserBayramMoneyConsumeFragment;

    public BayramMoneyConsumeAdapter(UserBayramMoneyConsumeFragment userBayramMoneyConsumeFragment) {
        this.mUserBayramMoneyConsumeFragment = userBayramMoneyConsumeFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // 4 is the footer code returned by getItemViewType; every other code gets a record row.
        if (viewType == 4) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
            holder = new FooterViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bayram_money_list, parent, false);
            holder = new ConsumeViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) { // 底部加载项
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            switch (footerType) {
                case LOADING:
                    footerViewHolder.btnRetry.setVisibility(View.GONE);
                    footerViewHolder.endText.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                    break;
                case ERROR:
                    footerViewHolder.endText.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.btnRetry.setVisibility(View.VISIBLE);
                    // A new listener is set on each bind in the ERROR state and replaces the
                    // previous one.
                    footerViewHolder.btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Switches the footer to its loading look at once; footerType itself
                            // is not changed here.
                            v.setVisibility(View.GONE);
                            footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                            mUserBayramMoneyConsumeFragment.onRetry();
                        }
                    });
                    break;
                case END:
                    footerViewHolder.btnRetry.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.endText.setVisibility(View.VISIBLE);
                    break;
            }

        } else { // 内容项
            ConsumeViewHolder consumeViewHolder = (ConsumeViewHolder) holder;

            // 绑定数据
            consumeViewHolder.itemView.setTag(mList.get(position).getId());
            consumeViewHolder.title.setText(String.valueOf(mList.get(position).getTitle()));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // getTime is in seconds, so it is scaled to milliseconds; for example, 86400 becomes
            // 86400000 ms, one day after the epoch, formatted in the default time zone.
            String date = sdf.format(new Date(mList.get(position).getTime() * 1000L));
            consumeViewHolder.date.setText(String.valueOf(date));
            // The minus sign goes after the amount, so a value of 50 shows as "50-".
            consumeViewHolder.price.setText(mList.get(position).getValue() + "-");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // When enabled, the footer is always the last position, one past the last record.
        if (hasFooter && position == getItemCount() - 1) {
            //footer view
            return 4;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        // For example, 20 records with a footer give 21 rows, while 0 records give 0 rows whatever
        // hasFooter holds.
        return mList.size() > 0 ? (hasFooter ? mList.size() + 1 : mList.size()) : 0;
    }

    public void setData(List<BayramMoneyConsume> list) {
        // The old size is where the new rows start, which is also where the footer sat, so new
        // records go in ahead of it. With 20 records and a footer, adding 10 reports rows 20 to 29
        // as inserted, and the footer moves to 30.
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Row views for one record, looked up once when the holder is created.
     */
    public static class ConsumeViewHolder extends RecyclerView.ViewHolder {
        UyTextView title;
        UyTextView price;
        UyTextView date;

        ConsumeViewHolder(View itemView) {
            super(itemView);
            title = (UyTextView) itemView.findViewById(R.id.item_bayram_money_title);
            price = (UyTextView) itemView.findViewById(R.id.item_bayram_money_sum);
            date = (UyTextView) itemView.findViewById(R.id.item_bayram_money_date);
        }
    }

    /**
     * Holds the three footer parts; each footer state makes exactly one of them visible.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout loadingLayout;
        private UyTextView endText;
        private UyTextView btnRetry;

        FooterViewHolder(View itemView) {
            super(itemView);
            loadingLayout = (LinearLayout) itemView.findViewById(R.id.footer_loading_LinearLayout);
            endText = (UyTextView) itemView.findViewById(R.id.footer_end_UyTextView);
            btnRetry = (UyTextView) itemView.findViewById(R.id.footer_error_UyTextView);
        }
    }
}
