/*
 * Lists wallet top-up records in a RecyclerView as a fixed header, one row per record and an
 * optional load-more footer. Position 0 is the header, so the row at position p shows record p-1,
 * and when hasFooter is set the footer takes the last position. setDatas appends pages and reports
 * only the inserted range. The footer's look follows the public footerType field, and its retry
 * button calls back into the fragment.
 */
package cn.lorrono.mall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.fragment.WalletTopupFragment;
import cn.lorrono.mall.model.WalletToPupData;
import cn.lorrono.mall.widget.UyTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WalletTopupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Visible within the package and added to here only by setDatas; record i appears at adapter
     * position i+1.
     */
    List<WalletToPupData> mData = new ArrayList<WalletToPupData>();
    public boolean hasFooter = false;
    private WalletTopupFragment mWalletTopupFragment;

    public WalletTopupListAdapter(WalletTopupFragment walletTopupFragment) {
        this.mWalletTopupFragment = walletTopupFragment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // view types: 2 = header, 8 = footer, anything else = data row
        if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_header, parent, false);
            holder = new HeaderViewHolder(v);
        } else if (viewType == 8) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
            holder = new FooterViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_transfer_list, parent, false);
            holder = new DataViewHolder(v);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {

            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.headertext.setText("بۇرۇن پۇل قاچىلىغانلىق تارىخى");
        } else if (holder instanceof FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Each bind sets the footer's views from footerType so that exactly one of spinner,
            // retry button or end text is visible.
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
                    footerViewHolder.btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hides retry and shows the spinner before asking the fragment to
                            // reload; this handler leaves footerType unchanged.
                            v.setVisibility(View.GONE);
                            footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                            mWalletTopupFragment.onRetry();
                        }
                    });
                    break;
                case END:
                    footerViewHolder.btnRetry.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.endText.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (holder instanceof DataViewHolder) {
            DataViewHolder dataViewHolder = (DataViewHolder) holder;
            // The header holds position 0, so the record index is the position minus one.
            dataViewHolder.sum.setText(mData.get(position -1).getValue());
            dataViewHolder.cardnum.setText(mData.get(position -1).getTitle());
            // The time is multiplied by 1000 to give milliseconds for Date, so it is taken as
            // seconds since the epoch; the long literal keeps the product in long arithmetic, and
            // the formatter uses the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sdf.format(new Date(mData.get(position -1).getTime()*1000L));
            dataViewHolder.date.setText(date);

        }
    }

    public enum FooterType {
        LOADING,
        ERROR,
        END
    }

    public FooterType footerType = FooterType.LOADING;

    @Override
    public int getItemViewType(int position) {
        // With 3 records and a footer, position 0 is the header (2), positions 1 to 3 are records
        // (4) and position 4 is the footer (8).
        if (position == 0) {
            return 2;
        } else {
            if (hasFooter && position == getItemCount() - 1) {
                return 8;
            } else {
                return 4;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Empty data gives 0, which hides the header as well as the footer; otherwise one position
        // is added for the header and one more for the footer, so 3 records give 4 positions, or 5
        // with a footer.
        return mData.size() > 0 ? (hasFooter ? mData.size() + 2 : mData.size() + 1) : 0;
    }

    /**
     * Appends a page of items and keeps earlier ones. The first items also bring the header; later
     * ones go in before the footer.
     */
    public void setDatas(List<WalletToPupData> datas) {

        // For a first page of 3 without a footer, count is 0 and start is 0, the count becomes 4,
        // and all 4 positions, header included, are inserted at 0. For a later page of 2 with a
        // footer at count 5, start is 4, the count becomes 7, and 2 rows go in at position 4 while
        // the footer moves to 6.
        int count = getItemCount();
        int start = count == 0 ? 0 : (hasFooter ? count - 1 : count);
        mData.addAll(datas);
        notifyItemRangeInserted(start, getItemCount() - count);

    }

    /**
     * Holds the amount, title and date views of one record row, looked up once per inflated
     * layout.
     */
    public static class DataViewHolder extends RecyclerView.ViewHolder {

        private TextView sum;
        private TextView cardnum;
        private TextView date;


        DataViewHolder(View itemView) {
            super(itemView);
            sum = (TextView) itemView.findViewById(R.id.item_sum_transfer);
            cardnum = (TextView) itemView.findViewById(R.id.item_cardnumber_transfer);
            date = (TextView) itemView.findViewById(R.id.item_date_transfer);

        }
    }

    //🔥HeaderHolder
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        UyTextView headertext;

        HeaderViewHolder(View itemView) {
            super(itemView);
            headertext = (UyTextView) itemView.findViewById(R.id.wallet_list_header);
        }
    }

    //🔥FooterHolder
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Exactly one of these three views is visible at a time, chosen in onBindViewHolder from
         * footerType.
         */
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
