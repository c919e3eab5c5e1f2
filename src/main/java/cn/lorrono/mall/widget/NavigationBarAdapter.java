/*
 * Abstract data source; NavigationBar reads its count, item ids and views to build tabs.
 */
package cn.lorrono.mall.widget;

import android.view.View;

/**
 * 导航栏适配器
 */

public abstract class NavigationBarAdapter {

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(int position);

}
