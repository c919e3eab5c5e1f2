/*
 * Lists regions from the list given at construction as plain text rows, reusing recycled rows.
 * Each row's id is the region's own id.
 */
package cn.lorrono.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.model.AddressRegionData;

import java.util.List;

/**
 * One region level of the address pickers: a row per region name, in the order given.
 */
public class SelectAddressAdapter extends BaseAdapter {
    private Context mContext;
    private List<AddressRegionData> mData;

    public SelectAddressAdapter(Context context, List<AddressRegionData> data) {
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
        // A click handler's id argument is therefore the region id rather than the row index.
        return mData.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_address, parent, false);
        }
        ((TextView) convertView).setText(mData.get(position).getName());
        return convertView;
    }
}
