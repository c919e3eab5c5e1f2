/*
 * Contract for supplying one view per tab position and a separator view.
 */
package cn.lorrono.mall.adapter.order;

import android.view.View;

public interface TabAdapter {
    public View getView(int position);
    public View getSeparator();
}
