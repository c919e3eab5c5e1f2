/*
 * RecyclerView adapter that shows withdrawal records under one header row, with an optional footer
 * row at the end. Row 0 is the header, rows 1..n map to mData[position-1], and when hasFooter is
 * true the last row is the footer. getItemViewType and getItemCount use the same layout, and
 * onCreateViewHolder picks a layout from the type code. Callers set footerType and hasFooter
 * directly, and append pages through setDatas. The footer's retry button calls back into the
 * owning fragment's onRetry. An empty record list reports zero rows, so neither the header nor the
 * footer is shown.
 */
package cn.lorrono.mall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.fragment.WalletWithDrawFragment;
import cn.lorrono.mall.model.WithDrawData;
import cn.lorrono.mall.widget.UyTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WithDrawListAdapter extends RecyclerView.Adapter {
    public enum FooterType {
        LOADING,
        ERROR,
        END
    }

    List<WithDrawData> mData = new ArrayList<>();
    /**
     * Public switches that the screen sets. Changing them does not refresh anything by itself; a
     * footer row only shows the new state when it is next bound.
     */
    public boolean hasFooter = false;
    public FooterType footerType = FooterType.LOADING;
    private WalletWithDrawFragment mWalletWithDrawFragment;

    public WithDrawListAdapter(WalletWithDrawFragment walletWithDrawFragment) {
        mWalletWithDrawFragment = walletWithDrawFragment;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type codes come from getItemViewType: 2 is the header, 8 is the footer, and any other
        // code (4 in practice) is a data row.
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Each state makes exactly one of the three footer views visible and hides the other
            // two, so a recycled footer never keeps a stale view showing.
            switch (footerType) {
                case END:
                    footerViewHolder.btnRetry.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.endText.setVisibility(View.VISIBLE);
                    break;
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
                            // The button swaps to the spinner at once, before the fragment
                            // reloads. footerType stays ERROR until the caller changes it.
                            v.setVisibility(View.GONE);
                            footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                            mWalletWithDrawFragment.onRetry();
                        }
                    });
                    break;
                default:
                    break;
            }
        }else if(holder instanceof DataViewHolder) {
            DataViewHolder dataViewHolder = (DataViewHolder) holder;
            // The header takes row 0, so row 1 shows record 0.
            dataViewHolder.sum.setText(mData.get(position-1).getValue());
            dataViewHolder.cardnum.setText(replaceCard(mData.get(position-1).getCard()));
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // getTime is multiplied by the long literal 1000l, so the product is a long number of
            // milliseconds; 1500000000 becomes 1500000000000. The date is formatted in the
            // device's default time zone.
            String date = sdf.format(new Date(mData.get(position-1).getTime()*1000l));
            dataViewHolder.date.setText(date);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 records and a footer, getItemCount is 5: row 0 is type 2, rows 1-3 are type 4,
        // and row 4 is type 8.
        return position == 0 ? 2 : hasFooter && position == getItemCount() - 1 ? 8 : 4;
    }

    @Override
    public int getItemCount() {
        // With 3 records the count is 4, or 5 with a footer. With no records it is 0 even if
        // hasFooter is true.
        return mData.size() > 0 ? (hasFooter ? mData.size() + 2 : mData.size() + 1) : 0;
    }
    public void setDatas(List<WithDrawData> datas) {
        // The first records also bring the header; later ones go in before the footer.
        int count = getItemCount();
        // Worked cases: from an empty list, adding 3 records with no footer inserts 4 rows at 0.
        // With 3 records and a footer (count 5), adding 2 inserts 2 rows at 4, just before the
        // footer. An empty list inserts 0 rows.
        int start = count == 0 ? 0 : (hasFooter ? count - 1 : count);
        mData.addAll(datas);
        notifyItemRangeInserted(start, getItemCount() - count);
    }
    /**
     * Holds the amount, masked card number and date views of one withdrawal row.
     */
    public static class DataViewHolder extends RecyclerView.ViewHolder {
        private TextView sum;
        private TextView cardnum;
        private  TextView date;
        DataViewHolder(View itemView) {
            super(itemView);
            sum = (TextView) itemView.findViewById(R.id.item_sum_transfer);
            cardnum = (TextView) itemView.findViewById(R.id.item_cardnumber_transfer);
            date = (TextView) itemView.findViewById(R.id.item_date_transfer);
        }
    }

    /**
     * headertext is looked up but never set in onBindViewHolder, so the header shows whatever its
     * layout defines.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        UyTextView headertext;

        HeaderViewHolder(View itemView) {
            super(itemView);
            headertext = (UyTextView) itemView.findViewById(R.id.wallet_list_header);
        }
    }
    /**
     * The three views match the three FooterType states and are toggled in onBindViewHolder.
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


    // Keeps the first 7 and last 4 characters of the card number and masks the rest
    public String replaceCard(String src){
        String s = null;
        // An empty string returns null. Non-empty input must have at least 7 characters for
        // substring(0,7) to work. For example, "6222021234567890" becomes "6222021********7890".
        if(src.length()>0){
            String p1 = src.substring(0,7);
            String p2 = src.substring(src.length()-4,src.length());
            String setReplace = "********";
            s = p1+setReplace+p2;

        }
        return s;
    }
}
