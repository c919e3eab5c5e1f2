package cn.lorrono.mall.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lorrono.mall.R;
import cn.lorrono.mall.servies.JavaScriptInterface;
import cn.lorrono.mall.widget.UyTextView;

/**
 * Shows the web page of the "Url" extra, titled by the "title_webview" extra or else by the page,
 * with the pages' JavaScript bridge. As a click listener it opens the URL in the clicked view's tag.
 */
public class WebViewActivity extends StatisticsActivity implements View.OnClickListener {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_with_title);
        final UyTextView title = (UyTextView) findViewById(R.id.action_bar_title);
        final String givenTitle = getIntent().getStringExtra("title_webview");
        if (givenTitle != null) {
            title.setText(givenTitle);
        }
        mWebView = (WebView) findViewById(R.id.webview_activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JavaScriptInterface(this), "AndroidJsInterface");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (givenTitle == null && !TextUtils.isEmpty(view.getTitle())) {
                    title.setText(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Another site than the given page's opens in the browser, away from the bridge.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("Url")).getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No app opens this link's scheme, so it stays unopened.
                    }
                    return true;
                }
                return false;
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("Url"));
    }

    public void onBackButtonClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        v.getContext().startActivity(new Intent(v.getContext(), WebViewActivity.class)
                .putExtra("Url", String.valueOf(v.getTag())));
    }
}
