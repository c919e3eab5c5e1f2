/*
 * Supplies the main screen's bottom tabs to NavigationBarAdapter, pairing each title from
 * main_navigation_titles with the icon at the same index of main_navigation_resId. The tab count
 * follows the titles, so the icon array needs at least as many entries as there are titles.
 */
package cn.lorrono.mall.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.widget.NavigationBarAdapter;
import cn.lorrono.mall.widget.UyTextView;

/**
 * 主页底部 tab 适配器, 继承{@link NavigationBarAdapter}
 */

public class MainActivityNavigationBarAdapter extends NavigationBarAdapter {

    private final String[] titles;
    private final Context context;
    private final LayoutInflater inflater;
    private TypedArray resId;
    private final int[] iconIds;

    public MainActivityNavigationBarAdapter(Context context) {
        this.context = context;
        titles = context.getResources().getStringArray(R.array.main_navigation_titles);
        // The icon resource ids are copied out of the typed array so getView can use them on
        // every call.
        resId = context.getResources().obtainTypedArray(R.array.main_navigation_resId);
        // getResourceId returns 0 for an entry that is not a resource reference.
        iconIds = new int[resId.length()];
        for (int i = 0; i < iconIds.length; i++) {
            iconIds[i] = resId.getResourceId(i, 0);
        }
        // The typed array must not be read after it is recycled.
        resId.recycle();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Tabs have no data object; each tab is identified only by its position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Inflates a fresh tab view on every call, with the icon centered and scaled 1.4 times in both
     * directions.
     */
    @Override
    public View getView(int position) {
        View v = inflater.inflate(R.layout.temp_main_tab, null);
        ImageView img = (ImageView) v.findViewById(R.id.main_tab_icon);
        img.setScaleType(ImageView.ScaleType.CENTER);
        img.setScaleX(1.4f);
        img.setScaleY(1.4f);
        UyTextView title = (UyTextView) v.findViewById(R.id.main_tab_titile);
        img.setImageResource(iconIds[position]);
        title.setText(titles[position]);
        return v;
    }
}
