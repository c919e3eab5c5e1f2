/*
 * A plain ScrollView subclass that adds only the constructor used when the view is inflated from
 * XML.
 */
package cn.lorrono.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MScollVIew extends ScrollView {
    public MScollVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
