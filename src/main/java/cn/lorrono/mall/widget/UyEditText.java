/*
 * An EditText that reads a font file name from the UyTextView styleable in XML and applies it as a
 * typeface loaded from assets under mFontPath. setFont can also be called directly; a failed load
 * is logged and leaves the current typeface in place.
 */
package cn.lorrono.mall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorrono.mall.R;

/**
 * 自定义Edittext
 */

public class UyEditText extends EditText {

    private static final String TAG = UyEditText.class.getSimpleName();

    /**
     * Prefix joined to font names; XML fonts always use this default, since setmFontPath can only
     * run after construction.
     */
    private String mFontPath = "fonts/";
    private Context mContext;

    public UyEditText(Context context) {
        this(context, null);
    }

    public UyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // mContext must be set before refreshParams, because setFont reads assets through it.
        this.mContext = context;
        refreshParams(attrs);
    }

    /**
     * 刷新参数
     */
    public void refreshParams(AttributeSet attrs) {
        TypedArray typeArray = mContext.obtainStyledAttributes(attrs, R.styleable.UyTextView);
        // different attrs.
        int n = typeArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typeArray.getIndex(i);
            switch (attr) {
                // getIndex returns positions within R.styleable.UyTextView, so 0 matches its first
                // declared attribute.
                case 0:
                    String fontName = typeArray.getString(0);
                    setFont(fontName);
                    break;
            }
        }
        // reclycle attribute.
        typeArray.recycle();
    }

    public void setmFontPath(String fontPath) {
        mFontPath = fontPath;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    /**
     * 设置字体
     */
    public void setFont(String font) {
        try {
            // The asset path is prefix plus name, e.g. "fonts/" + "a.ttf" gives "fonts/a.ttf";
            // createFromAsset throws a RuntimeException for a missing asset, which is caught
            // below.
            setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                    mFontPath + font));
        } catch (RuntimeException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

}
