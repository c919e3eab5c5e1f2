/*
 * Shows a full-screen camera barcode scanner and turns each decoded text into navigation. onCreate
 * builds the scanner view, and onResume starts the camera and registers this activity as the
 * result handler; onPause stops the camera. handleResult passes the decoded text to analyzeUrl.
 * analyzeUrl shows a warning for one exact download link. For links on the app's own host, it
 * opens a native shop or product screen when the path carries an id and the web view otherwise.
 * Any other text is handed to an external app through ACTION_VIEW.
 */
package cn.lorrono.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.lorrono.mall.utils.BayramToastUtil;

import com.google.zxing.Result;

import java.util.Locale;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanQrCodeActivity extends Activity implements ZXingScannerView.ResultHandler {

    private static final String TAG = Class.class.getSimpleName();
    /**
     * Host suffix checked by isOwnHost; the bare domain and any subdomain of it both count as the
     * app's own links.
     */
    private static final String OWN_DOMAIN = "mall.example";
    private ZXingScannerView qrcodeScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qrcodeScanner = new ZXingScannerView(this);    // Programmaticaly initialize the scanner view
        setContentView(qrcodeScanner);                // Set the scanner view as the content view

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopCamera in onPause, so the camera is held only while this activity is in
        // the foreground.
        qrcodeScanner.startCamera();
        qrcodeScanner.setResultHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        qrcodeScanner.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        // Any decoded text goes through analyzeUrl, even if it is not a link; text without a host
        // ends in the external ACTION_VIEW branch.
        analyzeUrl(result.getText());

    }

    private void analyzeUrl(String url) {

        Uri uri = Uri.parse(url);

        // Whole-string equality, so the same link with a query string or a different case is not
        // matched here and falls through to the host check.
        if (url.equals("https://www.mall.example/app/down.html")) {
            BayramToastUtil.show(ScanQrCodeActivity.this,
                    "\u0633\u0649\u0632 \u0626\u06d5\u067e\u0646\u0649 \u0626\u0627\u0644\u0644\u0627 \u0628\u06c7\u0631\u06c7\u0646 \u0686\u06c8\u0634\u06c8\u0631\u06c8\u067e \u0628\u0648\u0644\u063a\u0627\u0646!",
                    BayramToastUtil.MessageType.WARNING);
        } else if (uri.getHost() != null && isOwnHost(uri.getHost())) {

            // Own links open natively when they carry an id, otherwise in the web view
            try {
                // Because the path starts with "/", the first element is empty: "/app/shop/id/42"
                // gives ["", "app", "shop", "id", "42"], so paths[2] is the section, paths[3] the
                // marker and paths[4] the id.
                String[] paths = uri.getPath().trim().split("/");
                switch (paths[2].trim()) {
                    case "shop":
                        // A path like "/app/shop/42" has no "id" marker and opens in the web view;
                        // with the marker, the id is parsed as a long.
                        if (paths[3].equals("id")) {
                            Intent shopIntent = new Intent(ScanQrCodeActivity.this, ShopActivity.class);
                            shopIntent.putExtra("ShopId", Long.parseLong(paths[4]));
                            startActivity(shopIntent);
                        } else {
                            Intent shopLinkIntent = new Intent(ScanQrCodeActivity.this, WebViewActivity.class);
                            shopLinkIntent.putExtra("Url", uri.toString());
                            startActivity(shopLinkIntent);
                        }
                        break;
                    case "products":
                        // The last segment picks the zone detail screen: "/app/products/id/7/zone"
                        // gives paths[3] "id", paths[4] "7" and last segment "zone".
                        if (uri.getLastPathSegment().equals("zone")) {
                            if (paths[3].equals("id")) {
                                Intent productIntent = new Intent(ScanQrCodeActivity.this, BayramZoneProductDetailActivity.class);
                                // Parsed as an int, so a non-numeric id or one beyond int range
                                // throws NumberFormatException and falls back to the web view.
                                productIntent.putExtra("productId", Integer.parseInt(paths[4]));
                                startActivity(productIntent);
                            } else {
                                Intent productLinkIntent = new Intent(ScanQrCodeActivity.this, WebViewActivity.class);
                                productLinkIntent.putExtra("Url", uri.toString());
                                startActivity(productLinkIntent);
                            }
                        } else {
                            if (paths[3].equals("id")) {
                                Intent productIntent = new Intent(ScanQrCodeActivity.this, ProductDetailActivity.class);
                                productIntent.putExtra("productId", Integer.parseInt(paths[4]));
                                startActivity(productIntent);
                            } else {
                                Intent productLinkIntent = new Intent(ScanQrCodeActivity.this, WebViewActivity.class);
                                productLinkIntent.putExtra("Url", uri.toString());
                                startActivity(productLinkIntent);
                            }
                        }

                        break;
                    // Own-host links with any other section open unchanged in the web view.
                    default:
                        Intent webIntent = new Intent(ScanQrCodeActivity.this, WebViewActivity.class);
                        webIntent.putExtra("Url", uri.toString());
                        startActivity(webIntent);
                        break;
                }

            } catch (ArrayIndexOutOfBoundsException outOfBoundsException) {
                // A path too short for the index read, such as "/app" with no paths[2], lands here
                // and opens in the web view like an unknown section.
                Intent webIntent = new Intent(ScanQrCodeActivity.this, WebViewActivity.class);
                webIntent.putExtra("Url", uri.toString());
                startActivity(webIntent);
            } catch (NumberFormatException numberFormatException) {
                // A non-numeric or out-of-range id falls back to the web view.
                Intent webIntent = new Intent(ScanQrCodeActivity.this, WebViewActivity.class);
                webIntent.putExtra("Url", uri.toString());
                startActivity(webIntent);
            }

        } else {
            // Links outside the own host, and hostless text, are offered to any installed app that
            // declares it can view this URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                BayramToastUtil.show(ScanQrCodeActivity.this,
                        "\u0643\u06d5\u0686\u06c8\u0631\u06c8\u06ad \u0628\u06c7 \u0626\u06c7\u0686\u06c7\u0631\u063a\u0627 \u0645\u06d5\u0634\u063a\u06c7\u0644\u0627\u062a \u0642\u0649\u0644\u0627\u0644\u0645\u0649\u062f\u06c7\u0642!");
                // Restarts the camera so scanning can go on when nothing can open the link; the
                // other branches start another screen instead.
                qrcodeScanner.startCamera();
            }

        }


    }

    /**
     * Lowercases with Locale.ROOT so the match does not depend on the device language;
     * "Shop.Mall.Example" matches, while "othermall.example" does not, because the suffix needs a
     * leading dot.
     */
    private static boolean isOwnHost(String host) {
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals(OWN_DOMAIN) || h.endsWith("." + OWN_DOMAIN);
    }
}
