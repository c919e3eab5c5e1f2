package cn.lorrono.mall;

import com.facebook.soloader.SoLoader;

/**
 * The application under Robolectric (robolectric.properties): the host has no native library
 * folder for SoLoader, so it is put in test mode before BayramApplication starts Fresco.
 */
public class TestBayramApplication extends BayramApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
