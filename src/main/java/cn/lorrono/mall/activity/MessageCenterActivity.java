/*
 * Shows the web message center in a WebView with JavaScript on, exposing a JavaScriptInterface to
 * the page as JSInterface. Its client keeps links to the same host inside the view and hands other
 * hosts to an outside app. When the message center page finishes loading, it injects a script that
 * makes a click on any element of class "back" call JSInterface.finish().
 */
package cn.lorrono.mall.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lorrono.mall.R;
import cn.lorrono.mall.servies.JavaScriptInterface;

public class MessageCenterActivity extends StatisticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_webview);
        WebView webView = (WebView) findViewById(R.id.user_center_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        JavaScriptInterface javaScriptInterface = new JavaScriptInterface(this);
        webView.addJavascriptInterface(javaScriptInterface, "JSInterface");
        // The client below is set right after this call. It still handles this load, because
        // loadUrl only starts the load.
        webView.loadUrl("https://shop.example/ucenter/message_center");
        // 设置Web视图
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Another site opens in the browser, away from this page's script bridge.
                if (!"shop.example".equals(Uri.parse(url).getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No app opens this link's scheme, so it stays unopened.
                    }
                    // Returning true stops the WebView from loading the URL itself; false lets it
                    // load same-host pages in place.
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Exact string match: the same page reached with a query string or a trailing
                // slash gets no injected script.
                if (url.equals("https://shop.example/ucenter/message_center")) {
                    // The loop re-queries the "back" elements on each pass and adds one click
                    // listener to every element present when the page finished loading.
                    view.loadUrl("javascript:for(var i =0; i<document.getElementsByClassName(\"back\").length;i++){document.getElementsByClassName(\"back\")[i].addEventListener(\"click\",function(){JSInterface.finish();});}");
                }
            }
        });
    }


}
