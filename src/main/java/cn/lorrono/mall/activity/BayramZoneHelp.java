/*
 * Shows a fixed help page in a WebView and gives its script the JavaScriptInterface bridge. The
 * loading page stays up until a load finishes. isError is set by onReceivedError, so that the
 * onPageFinished call after a failed load leaves the error page showing. A link to the site root
 * closes the activity, links to other hosts go to an outside app, and retry reloads mUrl.
 */
package cn.lorrono.mall.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lorrono.mall.R;
import cn.lorrono.mall.servies.JavaScriptInterface;

public class BayramZoneHelp extends StateActivity implements View.OnClickListener {

    private String mUrl = "https://shop.example/site/help/id/95";
    private WebView mWebView;
    private boolean isError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setErrorStatePage(R.id.error_state_Page);
        setLoadingStatePage(R.id.loading_state_Page);
        setEmptyStatePage(R.id.empty_state_page);

        findViewById(R.id.btn_retry).setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.webview_webview_activity);
        mWebView.addJavascriptInterface(new JavaScriptInterface(this), "AndroidJsInterface");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mUrl);
        showLoadingPage();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished also runs after a failed load, so the flag keeps the error page
                // from being hidden.
                if (!isError) {
                    dismissErrorPage();
                    dismissLoadingPage();
                }
                Log.d("WEBVIEW", "Finished----" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each new navigation clears the error from the previous load.
                isError = false;
                if (url.equals("https://shop.example/site")) {
                    finish();
                    return true;
                }
                // Another site opens in the browser, away from this page's script bridge.
                if (!"shop.example".equals(Uri.parse(url).getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No app opens this link's scheme, so it stays unopened.
                    }
                    return true;
                }
                // Links on the same host fall through to the WebView's default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismissLoadingPage();
                showErrorPage();
                // Set after the error page is shown, so the onPageFinished call that follows does
                // not hide it.
                isError = true;
                Log.d("WEBVIEW", "Error----" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    public void onBackButtonClick(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // Clears the flag so that a successful reload can hide the loading page.
                isError = false;
                dismissErrorPage();
                showLoadingPage();
                mWebView.loadUrl(mUrl);
                break;
            default:
                break;
        }
    }
}
