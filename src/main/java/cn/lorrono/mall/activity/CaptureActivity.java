/*
 * Reads a code from the camera through ZXingScannerView and sends it to the scan API. The request
 * also carries the user's id and token, the Android release, the device maker and model, and the
 * "userCenter" extra. ScanCallback reads the answer. A refused code or an unknown target shows a
 * warning and restarts the preview for another scan; a known target opens its screen and closes
 * this one. The camera runs only between onResume and onPause.
 */
package cn.lorrono.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.qrcode.View.MyCustomDialog;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.rest.model.DiscoverAddCommentResultRoot;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.SPUtils;
import cn.lorrono.mall.utils.UserInfoUtil;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Scan screen: the camera scanner, and a dialog to type a code in. The code is kept as the app
 * token the requests send and is reported to the server, whose answer names where it leads:
 * "goods:id", "zone:id", "shop:id", or else the code itself, opened as a web page if it is an
 * http(s) link.
 */
public class CaptureActivity extends Activity implements ZXingScannerView.ResultHandler, View.OnClickListener {

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // Added at index 0 of the container, so it is drawn behind the other views in it, such as
        // the enter button.
        mScannerView = new ZXingScannerView(this);
        ((ViewGroup) findViewById(R.id.capture_container)).addView(mScannerView, 0);
        findViewById(R.id.btn_enter_capture).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.startCamera();
        // The handler is set again on each resume, so results reach this activity after a pause.
        mScannerView.setResultHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while the screen is hidden.
        mScannerView.stopCamera();
    }

    @Override
    public void onClick(View v) {
        new MyCustomDialog(this, getString(R.string.product_scan_enter), new MyCustomDialog.OnCustomDialogListener() {
            @Override
            public void back(String name) {
            }
        }).show();
    }

    @Override
    public void handleResult(Result result) {
        analyzeQrCode(result.getText());
    }

    public void analyzeQrCode(String code) {
        // Stored before the request, so the code is kept even when the request fails.
        SPUtils.put(this, "scanned_qrcode", code);
        new RestClient(this).getScanerApi().sendScanInfo(code, UserInfoUtil.getUserId(this), UserInfoUtil.getUserToken(this),
                "Android " + Build.VERSION.RELEASE, Build.MANUFACTURER + " " + Build.MODEL,
                getIntent().getStringExtra("userCenter"), new ScanCallback());
    }

    /**
     * Each branch that stays on this screen calls resumeCameraPreview, because the scanner stops
     * its preview after delivering a result.
     */
    private class ScanCallback implements Callback<DiscoverAddCommentResultRoot> {

        @Override
        public void success(DiscoverAddCommentResultRoot root, Response response) {
            if (!root.getResult()) {
                BayramToastUtil.show(CaptureActivity.this, root.getMessage(), BayramToastUtil.MessageType.WARNING);
                mScannerView.resumeCameraPreview(CaptureActivity.this);
                return;
            }
            String lead = root.getMessage();
            // Takes the text after the first colon, so "goods:42" gives "42". Without a colon,
            // indexOf returns -1 and the whole text is kept.
            String id = lead.substring(lead.indexOf(':') + 1);
            Intent intent;
            if (lead.startsWith("goods:")) {
                intent = new Intent(CaptureActivity.this, ProductDetailActivity.class).putExtra("productId", Integer.parseInt(id));
            } else if (lead.startsWith("zone:")) {
                intent = new Intent(CaptureActivity.this, BayramZoneProductDetailActivity.class).putExtra("productId", Integer.parseInt(id));
            } else if (lead.startsWith("shop:")) {
                intent = new Intent(CaptureActivity.this, ShopActivity.class).putExtra("ShopId", Long.parseLong(id));
            } else if (lead.matches("(?i)https?://.+")) {
                intent = new Intent(CaptureActivity.this, WebViewActivity.class).putExtra("Url", lead);
            } else {
                BayramToastUtil.show(CaptureActivity.this, R.string.product_scan_not_a_link, BayramToastUtil.MessageType.WARNING);
                mScannerView.resumeCameraPreview(CaptureActivity.this);
                return;
            }
            startActivity(intent);
            // Closes the scanner so that going back from the opened screen does not return to it.
            finish();
        }

        @Override
        public void failure(RetrofitError error) {
            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil.show(CaptureActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(CaptureActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    BayramToastUtil.show(CaptureActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(CaptureActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }
            // After any kind of failure the preview restarts, so the user can scan again.
            mScannerView.resumeCameraPreview(CaptureActivity.this);
        }
    }
}
