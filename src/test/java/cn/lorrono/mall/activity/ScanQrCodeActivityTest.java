/*
 * Feeds decoded QR results straight into the scan screen's result handler and checks which product
 * screen it starts. A product link opens the ordinary product page with the id taken from the
 * path, and the same link ending in "/zone" opens the zone product page with its id.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanQrCodeActivityTest {

    @Test
    public void ownProductLinksOpenTheProductScreens() {
        ScanQrCodeActivity activity = Robolectric.buildActivity(ScanQrCodeActivity.class).create().get();
        // handleResult is called directly with a built Result, so no camera runs; only the text
        // and the format are set, and the other fields are null.
        activity.handleResult(new Result("https://www.mall.example/m/products/id/7", null, null, BarcodeFormat.QR_CODE));
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(7, product.getIntExtra("productId", -1));
        activity.handleResult(new Result("https://www.mall.example/m/products/id/8/zone", null, null, BarcodeFormat.QR_CODE));
        Intent zone = shadowOf(activity).getNextStartedActivity();
        assertEquals(BayramZoneProductDetailActivity.class.getName(), zone.getComponent().getClassName());
        assertEquals(8, zone.getIntExtra("productId", -1));
    }
}
