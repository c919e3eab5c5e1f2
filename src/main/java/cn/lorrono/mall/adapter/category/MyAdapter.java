/*
 * ListView adapter for category entries that draws one row as selected. setSelectedPosition stores
 * the index, and getView paints that row with white text and the selected backgrounds, and paints
 * every other row black on white. Selection starts at -1, so no row is highlighted.
 * setSelectedPosition does not notify the list, so visible rows keep their old colors until the
 * list is redrawn.
 */
package cn.lorrono.mall.adapter.category;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.model.CategoryChild;

import java.util.ArrayList;
import java.util.List;

public  class MyAdapter extends BaseAdapter  {
    Context context;
    public static class ViewHolder{
        public TextView title;
        public ImageView icon;
        public RelativeLayout layout;
    }
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;
    LayoutInflater inflater;
    List<CategoryChild>    mData       = new ArrayList<>();
    public MyAdapter(Context context,List<CategoryChild> mData)
    {
        this.context=context;
        // Keeps the caller's list reference, so later changes to that list are seen on the next
        // redraw.
        this.mData=mData;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the CategoryChild.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        // A recycled row brings back its holder through the view tag, which skips the findViewById
        // lookups.
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.item_sort_level1, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.sort_level1_item_title);
            holder.icon = (ImageView) convertView.findViewById(R.id.sort_level1_item_icon);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.colorlayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
            // Both branches set text color, icon background and layout color, because a recycled
            // row may still carry the other state's styling.
            if(selectedPosition==position){
                holder.title.setTextColor(Color.WHITE);
                // setBackground needs API 16; on older devices the icon keeps its layout's
                // background and only the text and row color change.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.icon.setBackground(context.getResources().getDrawable(R.drawable.bg_sort_tur_selected));
                }
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.main_navogation_item_selected_color));
            }
            else{
                holder.title.setTextColor(Color.BLACK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.icon.setBackground(context.getResources().getDrawable(R.drawable.bg_sort_tur_noselected));
                }
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            holder.title.setText(mData.get(position).getName());

        return convertView;
    }
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
