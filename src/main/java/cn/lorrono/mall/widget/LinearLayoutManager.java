package cn.lorrono.mall.widget;

import android.content.Context;

/**
 * The vertical list layout of the order, wallet and discover lists; the support library's manager
 * measures wrap_content lists inside scrolling parents itself.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }
}
