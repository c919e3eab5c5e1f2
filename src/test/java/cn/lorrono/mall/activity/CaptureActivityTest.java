package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent scan(String code) {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(app, CaptureActivity.class).putExtra("userCenter", "userCenter")).create().get();
        activity.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        TestServer.await(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aScannedCodeLeadsWhereTheServerSays() {
        TestServer.start();
        Intent zone = scan("https://www.mall.example/m/products/id/8/zone");
        assertEquals(BayramZoneProductDetailActivity.class.getName(), zone.getComponent().getClassName());
        assertEquals(8, zone.getIntExtra("productId", -1));
        Intent shop = scan("https://www.mall.example/m/shop/id/2");
        assertEquals(2L, shop.getLongExtra("ShopId", -1));
        Intent web = scan("https://www.mall.example/m/products/id/99");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.mall.example/m/products/id/99", web.getStringExtra("Url"));
    }

    @Test
    public void aScannedTextThatIsNoLinkIsToldAndTheScanGoesOn() {
        TestServer.start();
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).create().get();
        activity.handleResult(new Result("just some text", null, null, BarcodeFormat.QR_CODE));
        TestServer.await(() -> app.getString(R.string.product_scan_not_a_link).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
