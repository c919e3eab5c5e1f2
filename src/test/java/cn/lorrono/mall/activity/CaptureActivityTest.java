/*
 * Feeds decoded QR results straight into CaptureActivity.handleResult instead of scanning with a
 * camera, then checks what the screen does. Each scan opens a fresh capture screen, because a
 * handled link finishes the screen, and reads the activity it started. One test maps three links
 * to the zone product detail, a shop page and a plain web view. The other shows that text which is
 * no link only brings a toast and leaves the screen open.
 */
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
import cn.lorrono.mall.fragment.UserCenterFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the scan screen from the user centre's scan row. */
    private static CaptureActivity open() {
        Intent open = UserCenterFragmentTest.tapInUserCenter(R.id.item_user_center_scan, CaptureActivity.class);
        return Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
    }

    /**
     * Builds a new capture screen and hands it the code as a QR result with no raw bytes or result
     * points. It then waits for the screen to finish and returns the intent that was started.
     */
    private Intent scan(String code) {
        CaptureActivity activity = open();
        activity.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        // Handling can complete after handleResult returns, so finishing is awaited rather than
        // checked once.
        TestServer.await(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aScannedCodeLeadsWhereTheServerSays() {
        TestServer.start();
        AccountTestSupport.signIn(app);
        Intent zone = scan("https://www.mall.example/m/products/id/8/zone");
        assertEquals(BayramZoneProductDetailActivity.class.getName(), zone.getComponent().getClassName());
        // The id from the link's path arrives as the int extra "productId". The -1 is only the
        // fallback when the extra is missing.
        assertEquals(8, zone.getIntExtra("productId", -1));
        Intent shop = scan("https://www.mall.example/m/shop/id/2");
        // The shop id is read as a long under "ShopId", hence 2L.
        assertEquals(2L, shop.getLongExtra("ShopId", -1));
        Intent web = scan("https://www.mall.example/m/products/id/99");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // A product link without the zone ending opens unchanged in WebViewActivity under the
        // "Url" extra.
        assertEquals("https://www.mall.example/m/products/id/99", web.getStringExtra("Url"));
    }

    @Test
    public void aScannedTextThatIsNoLinkIsToldAndTheScanGoesOn() {
        TestServer.start();
        AccountTestSupport.signIn(app);
        CaptureActivity activity = open();
        activity.handleResult(new Result("just some text", null, null, BarcodeFormat.QR_CODE));
        // Waits for the not-a-link toast text, since the toast may appear only after handleResult
        // returns.
        TestServer.await(() -> app.getString(R.string.product_scan_not_a_link).equals(ShadowToast.getTextOfLatestToast()));
        // The screen neither finishes nor starts anything, so it stays ready for another scan.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
