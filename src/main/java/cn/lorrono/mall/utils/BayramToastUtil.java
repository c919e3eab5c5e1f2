/*
 * Shows a toast whose view is inflated from the temp_toast layout, with the message set on its
 * UyTextView, replacing the platform's default toast look. Every overload ends in the
 * four-argument String version. The resource-id overloads resolve the text first, and the shorter
 * overloads pass false for isShowLong, which gives a short toast.
 */
package cn.lorrono.mall.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.lorrono.mall.R;
import cn.lorrono.mall.widget.UyTextView;

public class BayramToastUtil {

    public static void show(Context context, String message, @Nullable MessageType messageType) {
        show(context, message, false, messageType);
    }

    public static void show(Context context, String message) {
        show(context, message, false, MessageType.WARNING);
    }

    public static void show(Context context, String message,
                            boolean isShowLong, @Nullable MessageType messageType) {

        // When isShowLong is true this selects Toast.LENGTH_LONG; when it is false, as the shorter
        // overloads pass, it selects LENGTH_SHORT.
        int duration;
        if (isShowLong) {
            duration = Toast.LENGTH_LONG;
        }
        else {
            duration = Toast.LENGTH_SHORT;
        }

        // makeText supplies the duration, but its default view is replaced below, so the message
        // has to be set again on the custom text view.
        Toast toast = Toast.makeText(context, message, duration);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService( context.LAYOUT_INFLATER_SERVICE );
        View popupView = inflater.inflate(R.layout.temp_toast, null, false);

        UyTextView messageTextView = ButterKnife.findById(popupView, R.id.toast_text_TextView);
        messageTextView.setText(message);

        // setView must be called before show, or the custom layout will not appear.
        toast.setView(popupView);
        toast.show();
    }

    public static void show(Context context, int messageStringResourceId, MessageType messageType) {
        show(context, messageStringResourceId, false, messageType);
    }

    public static void show(Context context, int messageStringResourceId) {
        show(context, messageStringResourceId, false, MessageType.WARNING);
    }

    public static void show(Context context, int messageStringResourceId, boolean isShowLong, @Nullable MessageType messageType) {
        String message = context.getString(messageStringResourceId);
        show(context, message, isShowLong, messageType);
    }

    public enum MessageType {
        WARNING,
        ERROR,
        SUCCESS
    }
}
