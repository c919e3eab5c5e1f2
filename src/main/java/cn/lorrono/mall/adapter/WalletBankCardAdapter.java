/*
 * Lists bound bank cards from the given list and reuses recycled rows. Each row shows the bank
 * name and card type on one line, then a masked number built from the card's prefix and the last
 * four characters of its full number.
 */
package cn.lorrono.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.lorrono.mall.R;
import cn.lorrono.mall.rest.model.Data;
import cn.lorrono.mall.widget.UyTextView;

import java.util.List;

/**
 * The user's bound bank cards: bank and card type, then the number with its middle hidden.
 */
public class WalletBankCardAdapter extends BaseAdapter {
    private Context mContext;
    private List<Data> mData;

    public WalletBankCardAdapter(Context context, List<Data> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_bank_card, parent, false);
        }
        Data card = mData.get(position);
        // Only the number's tail is shown: "1234567890123456" gives "3456", so the row reads the
        // prefix, then " **** 3456". Math.max keeps a number shorter than four characters whole
        // instead of throwing.
        String num = card.getBanknum();
        ((UyTextView) convertView.findViewById(R.id.item_bank_card_name)).setText(card.getBankname() + " | " + card.getCardtype());
        ((UyTextView) convertView.findViewById(R.id.item_bank_card_number)).setText(
                card.getCardprefixnum() + " **** " + num.substring(Math.max(0, num.length() - 4)));
        return convertView;
    }
}
