/*
 * A TextView that loads the UKIJTuzTom.ttf font from assets when it is constructed and prefixes
 * its text with a right-to-left mark (U+200F). On API 16 and below it also passes the text through
 * Farsi.Convert. The constructors that take attributes read android:text again and send it through
 * setText(String), so text set in XML gets the same treatment as text set in code.
 */
package cn.lorrono.mall.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class UyTextView extends TextView {

    public String fontName = "UKIJTuzTom.ttf";

    /**
     * Holds the constructor's context; convertXMLText and setFontName use it, so init must run
     * before either of them.
     */
    private Context mcontext;

    public UyTextView(Context context) {
        super(context);
        init(context);
    }

    public UyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        convertXMLText(attrs);
    }

    public UyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        convertXMLText(attrs);
    }

    public void init(Context context) {

        this.mcontext = context;

        // Loads the literal asset name, not fontName; fontName appears only in the log message and
        // in setFontName.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "UKIJTuzTom.ttf");

        try {
            this.setTypeface(tf);
        } catch (Exception e) {
            Log.e("UyTextView", String.format("Error occured when trying to apply %s font for %s view", fontName,
                    "UyTextView"));
            e.printStackTrace();
        }

    }

    /**
     * The TextView superclass already applied android:text; this sets it a second time through the
     * String overload so that the mark and the old-API conversion are applied.
     */
    private void convertXMLText(AttributeSet attrs) {

        if (attrs != null) {
            String str = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");

            if (str != null) {
                // A value starting with "@" is a resource reference, such as "@string/x". Its id
                // is resolved and loaded; the default id is 0 if the lookup fails.
                if (str.startsWith("@")) {
                    str = mcontext.getString(attrs.getAttributeResourceValue(
                            "http://schemas.android.com/apk/res/android", "text", 0));
                }
                setText(str);
            }
        }
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
        // Unlike init, this loads the font through TypeFaces.get using the name that was passed
        // in.
        Typeface tf = TypeFaces.get(mcontext, fontName);
        this.setTypeface(tf);
    }

    public void setUyghurText(CharSequence text) {

        // The cast requires a String; any other CharSequence, such as a Spanned, throws
        // ClassCastException. No RTL mark is added on this path.
        String str = (String) text;
        int systemVersion = Build.VERSION.SDK_INT;

        if (systemVersion <= 16) {
            // Convert the text on API 16 and below
            str = Farsi.Convert(str);
        }

        super.setText(str);

    }

    public void setUyghurText(int id) {

        String s = this.getResources().getString(id);
        int systemVersion = Build.VERSION.SDK_INT;

        if (systemVersion <= 16) {
            // Convert the text on API 16 and below
            s = Farsi.Convert(s);
        }

        // The mark is added after conversion here, while setText(String) adds it before
        // conversion.
        s = "\u200F" + s;

        super.setText(s);

    }

    public void setText(String text) {
        String str = text;
        int systemVersion = Build.VERSION.SDK_INT;

        // Right To Left Mark
        str = "\u200F" + str;

        if (systemVersion <= 16) {
            // Convert the text on API 16 and below
            str = Farsi.Convert(str);
        }

        super.setText(str);
    }



}
