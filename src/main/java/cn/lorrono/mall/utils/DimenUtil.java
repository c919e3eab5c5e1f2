package cn.lorrono.mall.utils;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtil {

    public static float convertToPixelFromDip(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
