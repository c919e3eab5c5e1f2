/*
 * Fills a ListView with the user's saved delivery addresses, one row per AddressList entry, and
 * reuses row views through a ViewHolder kept in each view's tag. Each row shows the name, the
 * phone number and the address joined to its detail. The default radio button and the delete and
 * edit buttons are each tagged with the row's address id. A click on any of those three goes
 * unchanged to the Callback, which can tell the buttons apart by view id and read the id from the
 * tag.
 */
package cn.lorrono.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.lorrono.mall.R;
import cn.lorrono.mall.model.AddressList;
import cn.lorrono.mall.widget.UyRadioButton;
import cn.lorrono.mall.widget.UyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收货地址适配器
 */
public class AddressListAdapter extends BaseAdapter implements View.OnClickListener {

    List<AddressList> mData = new ArrayList<>();
    String full_Address;
    private Context mContext;
    private AddressListAdapter.Callback mCallback;

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes to that list show
     * up once the ListView is refreshed.
     */
    public AddressListAdapter(Context context, List<AddressList> data, AddressListAdapter.Callback callback) {
        mData = data;
        mContext = context;
        mCallback = callback;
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
        // Row ids are plain positions, so an id shifts when a row above it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        AddressListAdapter.ViewHolder holder;
        if (convertView == null) {
            //不存在需要新建一个View
            convertView = inflater.inflate(R.layout.item_address_list, null);
            holder = new AddressListAdapter.ViewHolder();
            //得到该条目中的组件
            holder.tv_name = (UyTextView) convertView.findViewById(R.id.address_item_tv_name);
            holder.tv_mobile = (UyTextView) convertView.findViewById(R.id.address_item_tv_mobile);
            holder.tv_detail = (UyTextView) convertView.findViewById(R.id.address_item_tv_detail);
            holder.tv_del = (UyTextView) convertView.findViewById(R.id.address_item_btn_delete);
            holder.tv_edit = (UyTextView) convertView.findViewById(R.id.address_item_btn_edit);
            convertView.setTag(holder);
        } else {
            //已经存在需要直接使用该View
            holder = (AddressListAdapter.ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(mData.get(position).getName());
        holder.tv_mobile.setText(mData.get(position).getMobile());
        // Address and detail are joined with one space, so "Area" and "No. 5" become "Area No. 5".
        full_Address = mData.get(position).getAddress() + " " + mData.get(position).getDetail();
        holder.tv_detail.setText(full_Address);
        // The radio button is looked up on every bind, not only when the row is first created, and
        // is then stored in the holder.
        holder.rb_default = (UyRadioButton) convertView.findViewById(R.id.address_item_rb_default);
        holder.rb_default.setTag(mData.get(position).getId());
        holder.rb_default.setOnClickListener(this);

        holder.tv_del.setTag(mData.get(position).getId());
        holder.tv_del.setOnClickListener(this);

        holder.tv_edit.setTag(mData.get(position).getId());
        holder.tv_edit.setOnClickListener(this);

        // Checked only when isDefault equals 1; any other value unchecks it, which also clears a
        // check left on a recycled row.
        holder.rb_default.setChecked(mData.get(position).getIsDefault() == 1);

        return convertView;
    }


    @Override
    public void onClick(View v) {
        mCallback.click(v);
    }

    public class ViewHolder {
        UyTextView tv_name;
        UyTextView tv_mobile;
        UyTextView tv_detail;
        UyRadioButton rb_default;
        UyTextView tv_edit;
        UyTextView tv_del;

    }

    /**
     * Gets every click from the row's three buttons; v.getTag() holds the address id of the row
     * the click came from.
     */
    public interface Callback {
        void click(View v);

    }
}
