// Stand-in for the Umeng push SDK (no registry serves it): push is a device service, so enabling and disabling do nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    public static PushAgent getInstance(Context context) {
        return new PushAgent();
    }

    public void enable() {
    }

    public void disable() {
    }
}
