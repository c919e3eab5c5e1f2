/*
 * An EditText that adds one TextWatcher in its constructor and sends the full text after each
 * change to the one listener set through setOnQueryChangeListener. With no listener set, changes
 * go unreported.
 */
package cn.lorrono.mall.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Search field that reports every change of its text to an OnQueryTextChangeListener.
 */
public class SearchView extends EditText {

    /**
     * Only one listener is held: setting another replaces it, and setting null stops the reports.
     */
    private OnQueryTextChangeListener mListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged also runs for setText called from code, so changes made by code
                // are reported as well.
                if (mListener != null) {
                    mListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnQueryChangeListener(OnQueryTextChangeListener listener) {
        mListener = listener;
    }

    public interface OnQueryTextChangeListener {
        /**
         * SearchView does not read the returned boolean.
         */
        boolean onQueryTextChange(String newText);
    }
}
