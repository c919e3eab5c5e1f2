/*
 * Lists the banks from the list given at construction, binding each row's icon from its URI string
 * and its name. The item id is the bank's own id, not the row index.
 */
package cn.lorrono.mall.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.lorrono.mall.R;
import cn.lorrono.mall.model.BankList;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The banks a card can be bound to, each with its icon and name.
 */
public class BankListAdapter extends BaseAdapter {
    private Context mContext;
    private List<BankList> mData;

    public BankListAdapter(Context context, List<BankList> data) {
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
        // A click handler's id argument is therefore the bank id.
        return mData.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled row is reused, and both bindings below
        // overwrite its icon and name so no earlier bank shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bank_list, parent, false);
        }
        ((SimpleDraweeView) convertView.findViewById(R.id.item_bank_icon)).setImageURI(Uri.parse(mData.get(position).getIcon()));
        ((UyTextView) convertView.findViewById(R.id.item_bank_name)).setText(mData.get(position).getName());
        return convertView;
    }
}
