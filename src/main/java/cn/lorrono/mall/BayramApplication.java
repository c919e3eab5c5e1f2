package cn.lorrono.mall;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.orm.SugarContext;

/**
 * The app's Application: sets up at start what the screens rely on, Fresco for the
 * SimpleDraweeViews and Sugar ORM for the cart and search records.
 */
public class BayramApplication extends Application {

    /** The app's package name, sent in the User-Agent of every request. */
    public static String PACKAGE_NAME;

    @Override
    public void onCreate() {
        super.onCreate();
        PACKAGE_NAME = getPackageName();
        Fresco.initialize(this);
        SugarContext.init(this);
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }
}
