/*
 * A TextView that takes a font name from the first attribute of the UyTextView styleable and loads
 * it from assets under a path prefix, "fonts/" by default. When a right compound drawable is
 * present, onDraw sets the right padding and translates the canvas so that the text and drawable
 * are centred as one block.
 */
package cn.lorrono.mall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import cn.lorrono.mall.R;

public class UyTextViewForDrawable extends TextView{

    private static final String TAG = UyTextViewForDrawable.class.getSimpleName();

    private Context mContext;

    private String mFontPath = "fonts/";

    public UyTextViewForDrawable(Context context) {
        this(context, null);
    }

    public UyTextViewForDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        refreshParams(attrs);
    }

    public void refreshParams(AttributeSet attrs) {
        TypedArray typeArray = mContext.obtainStyledAttributes(attrs, R.styleable.UyTextView);
        int n = typeArray.getIndexCount();
        // getIndex returns only the attributes actually set, so the loop skips absent ones. Case 0
        // matches the styleable's first attribute, which is read as the font name.
        for (int i = 0; i < n; i++) {
            int attr = typeArray.getIndex(i);
            switch (attr) {
                case 0:
                    String fontName = typeArray.getString(0);
                    setFont(fontName);
                    break;
            }
        }
        // The TypedArray must be recycled after use.
        typeArray.recycle();
    }

    /**
     * Affects only later setFont calls; any font from XML was already loaded with the earlier
     * prefix.
     */
    public void setmFontPath(String fontPath) {
        this.mFontPath = fontPath;
    }

    @Override
    public void setText(CharSequence text,TextView.BufferType type) {
        super.setText(text,type);
    }

    public void setFont(String name) {
        try {
            setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                    mFontPath + name));
        } catch (RuntimeException ex) {
            // A missing or unreadable asset throws a RuntimeException here, which is logged, and
            // the current typeface is kept.
            Log.e(TAG, ex.getMessage());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Index 2 of getCompoundDrawables is the right-hand drawable; the order is left, top,
        // right, bottom.
        Drawable drawableLeft = getCompoundDrawables()[2];
        if (drawableLeft != null) {
            final float textWidth = getPaint().measureText(getText().toString());
            final int drawablePadding = getCompoundDrawablePadding();
            // Example: width 300, text 100, drawable 24, padding 8 gives a body of 132, a right
            // padding of 168 and a shift of 84, so 84 + 132 + 84 = 300.
            float bodyWidth = textWidth + drawableLeft.getIntrinsicWidth() + drawablePadding;
            setPadding(0, 0, (int) (getWidth() - bodyWidth), 0); //设置文字的padding
            canvas.translate((getWidth() - bodyWidth) / 2, 0); //周围空白部分，画布要移动一下
        }
        super.onDraw(canvas);
    }

}
