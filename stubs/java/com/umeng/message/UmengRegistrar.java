// Stand-in for the Umeng push SDK (no registry serves it): the device is never registered, so its id is empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return "";
    }
}
