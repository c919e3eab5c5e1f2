/*
 * Shows a help page in a WebView and switches between the loading, error and empty overlays that
 * StatisticsActivity provides as the page loads. The WebViewClient callbacks share the isError
 * flag. Because of it, a page that finishes after a load error keeps the error overlay visible
 * instead of hiding it.
 */
package cn.lorrono.mall.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lorrono.mall.R;

public class AboutActivity extends StatisticsActivity {

    /**
     * Set by onReceivedError and cleared when a new in-app link starts loading; onPageFinished
     * reads it to decide whether to hide the overlays.
     */
    private boolean isError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setErrorStatePage(R.id.error_state_Page);
        setLoadingStatePage(R.id.loading_state_Page);
        setEmptyStatePage(R.id.empty_state_page);
        String url = "https://shop.example/site/help/id/56";
        WebView webView = (WebView) findViewById(R.id.webview_webview_activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!isError) {dismissErrorPage();
                    dismissLoadingPage();}
                Log.d("WEBVIEW", "Finished");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only links whose URL contains the about path stay in this WebView. Any other
                // link closes the activity and returns true, so the WebView never loads it.
                int result = url.indexOf("shop.example/site/about");
                if (result < 0) {
                    finish();
                    return true;
                } else {
                    isError = false;
                    dismissErrorPage();
                    showLoadingPage();
                }
                Log.d("WEBVIEW", "Loading");
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismissLoadingPage();
                showErrorPage();
                isError = true;
                Log.d("WEBVIEW", "Error");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.loadUrl(url);
        showLoadingPage();
    }

    public void onBackButtonClick(View v){
        onBackPressed();
    }
}
