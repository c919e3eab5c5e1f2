/*
 * Shows the shop's help pages in a JavaScript-enabled WebView, with loading and error state pages
 * from StatisticsActivity laid over it. The WebViewClient keeps navigation inside the help section
 * and closes the activity when a link leads elsewhere. isError is set when a load fails, so the
 * onPageFinished that follows doesn't hide the error page that onReceivedError has just shown.
 */
package cn.lorrono.mall.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lorrono.mall.R;

public class HelpActivity extends StatisticsActivity {

    /**
     * Cleared when a new help link starts loading and set on a load error.
     */
    private boolean isError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        setErrorStatePage(R.id.error_state_Page);
        setLoadingStatePage(R.id.loading_state_Page);
        setEmptyStatePage(R.id.empty_state_page);

        final String url = "https://shop.example/site/help_cate";

        final WebView webView = (WebView) findViewById(R.id.webview_webview_activity);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // WebView still calls onPageFinished after a failed load, so the pages are only
                // hidden when no error was recorded.
                if (!isError) {
                    dismissErrorPage();
                    dismissLoadingPage();
                }
                Log.d("WEBVIEW", "Finished");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                final int urlIndex = url.indexOf("shop.example/site/help");

                // Any link outside the help section closes this screen, and returning true stops
                // the WebView from loading it.
                if (urlIndex < 0) {
                    HelpActivity.this.finish();
                    return true;
                } else {
                    isError = false;
                    dismissErrorPage();
                    showLoadingPage();
                }

                Log.d("WEBVIEW", "Loading");
                // The default WebViewClient returns false here, so the WebView loads the help link
                // itself.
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

        // loadUrl returns at once, so the loading page is shown while the first page loads.
        showLoadingPage();
    }

    public void onBackButtonClick(View v) {
        onBackPressed();
    }

}
