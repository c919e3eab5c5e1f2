/*
 * Backs a grid of banner images set through setBanners. Cell views are recycled, and the item id
 * is simply the position.
 */
package cn.lorrono.mall.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.lorrono.mall.R;
import cn.lorrono.mall.model.Banner;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The more-tools grid: one banner image per cell.
 */
public class MyGirdAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private List<Banner> mBanners;

    public MyGirdAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public List<Banner> getBanners() {
        return mBanners;
    }

    public void setBanners(List<Banner> banners) {
        mBanners = banners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero cells until setBanners has been called with a list.
        return mBanners == null ? 0 : mBanners.size();
    }

    @Override
    public Object getItem(int position) {
        return mBanners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view is cast directly, so both the home_item_tool root and any recycled view must be
        // a SimpleDraweeView; a recycled cell only gets its image URI replaced.
        SimpleDraweeView image = (SimpleDraweeView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.home_item_tool, parent, false));
        image.setImageURI(Uri.parse(mBanners.get(position).getImg()));
        return image;
    }
}
