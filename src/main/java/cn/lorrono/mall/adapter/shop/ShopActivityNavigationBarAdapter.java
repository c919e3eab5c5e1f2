package cn.lorrono.mall.adapter.shop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.widget.NavigationBarAdapter;
import cn.lorrono.mall.widget.UyTextView;

/**
 * Bottom tabs of the shop page. ShopActivity reverses the bar, so position 0 (the goods) shows
 * on the pager's page 1 and position 1 (the shop's details) on page 0.
 */
public class ShopActivityNavigationBarAdapter extends NavigationBarAdapter {

    private static final int[] TITLES = {R.string.catalogue_shop_tab_goods, R.string.catalogue_shop_tab_resume};
    private final Context mContext;

    public ShopActivityNavigationBarAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position) {
        UyTextView title = new UyTextView(mContext);
        title.setGravity(Gravity.CENTER);
        title.setText(mContext.getString(TITLES[position]));
        return title;
    }
}
