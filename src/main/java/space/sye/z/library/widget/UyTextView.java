package space.sye.z.library.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class UyTextView extends TextView {
    private Context mcontext;
    public String fontName = "UKIJTuzTom.ttf";

    public UyTextView(Context context) {
        super(context);
        init(context);
    }

    public UyTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
        convertXMLText(attributeSet);
    }

    public UyTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context);
        convertXMLText(attributeSet);
    }

    /**
     * Sets mcontext, which convertXMLText and setFontName later use, so every constructor calls
     * this first.
     */
    public void init(Context context) {
        this.mcontext = context;
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "UKIJTuzTom.ttf");
        try {
            setTypeface(tf);
        } catch (Exception e) {
            Log.e("UyTextView", String.format("Error occured when trying to apply %s font for %s view", this.fontName, getClass().getName()));
            e.printStackTrace();
        }
    }

    // Re-applies the XML android:text through setText(String) so it gets converted
    private void convertXMLText(AttributeSet attrs) {
        if (attrs != null) {
            String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            if (text != null) {
                if (text.startsWith("@")) {
                    // Values starting with "@" are resource references, resolved here through
                    // their resource id.
                    text = this.mcontext.getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0));
                }
                setText(text);
            }
        }
    }

    public String getFontName() {
        return this.fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
        Typeface tf = TypeFaces.get(this.mcontext, fontName);
        setTypeface(tf);
    }

    public void setUyghurText(CharSequence text) {
        // text must be a String or this throws ClassCastException; unlike the int overload, no
        // prefix is added.
        String content = (String) text;
        if (Build.VERSION.SDK_INT <= 16) {
            content = Farsi.Convert(content);
        }
        super.setText(content);
    }

    public void setUyghurText(int resid) {
        String content = getResources().getString(resid);
        if (Build.VERSION.SDK_INT <= 16) {
            content = Farsi.Convert(content);
        }
        // The prefix is added after conversion, and super.setText skips the String overload, so it
        // is not added twice.
        super.setText("\u200f" + content);
    }

    public void setText(String content) {
        int systemVersion = Build.VERSION.SDK_INT;
        // Convert copies the prefix unchanged, since it lies outside every range Convert shapes.
        String content2 = "\u200f" + content;
        if (systemVersion <= 16) {
            content2 = Farsi.Convert(content2);
        }
        super.setText(content2);
    }
}
