/*
 * Hosts the shop portal in a WebView with JavaScript enabled, a JavaScriptInterface exposed as
 * AndroidJsInterface, and pull-to-refresh. Portal loads go through loadurl or
 * shouldOverrideUrlLoading. These add the user's token as a query parameter, and add an
 * Authorization header from the shared map when a user id is stored. Links to other hosts or
 * schemes are handed to other apps, and a login link opens LoginActivity when no user is signed
 * in. The isError flag is reset at the start of each load and set in onReceivedError; in
 * onPageFinished it decides whether the content or the error page stays visible. Login, logout and
 * click events from the bus reload the page.
 */
package cn.lorrono.mall.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.LoginActivity;
import cn.lorrono.mall.event.LoginSuccessEvent;
import cn.lorrono.mall.event.LogoutSuccessEvent;
import cn.lorrono.mall.event.MainActClickEvent;
import cn.lorrono.mall.servies.JavaScriptInterface;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class MainActFragment extends StateFragment implements View.OnClickListener {
    /**
     * isPortalUrl uses only its scheme and host; loadurl uses the full value, which already ends
     * in "?".
     */
    private static final String PORTAL_URL = "https://portal.shop.example/index.php?";
    /**
     * Replaced by every newInstance call; getInstance creates one only when none exists.
     */
    private static MainActFragment instance = null;
    private LinearLayout nBtnHome;
    private UyTextView mTilte;
    private WebView mWebView;
    /**
     * True once the current load has failed; cleared before each new load so that a later
     * onPageFinished can show content again.
     */
    private boolean isError;
    private Context context;
    private WebViewClient webViewClient;
    /**
     * Extra HTTP headers passed with each loadUrl. It holds only Authorization and is cleared in
     * loadurl and on logout.
     */
    final Map<String, String> map = new HashMap<>();

    public MainActFragment() {
    }

    public static MainActFragment newInstance() {
        instance = new MainActFragment();
        return instance;
    }

    public static MainActFragment getInstance() {
        if (null == instance) {
            instance = newInstance();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for starting LoginActivity from inside the WebView client.
        this.context = getActivity();
    }


    private void setEllipsize(TextView title) {
        title.setSingleLine();
        // Same as TruncateAt.END: the title stays on one line, and long titles end with an
        // ellipsis.
        title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_act, container, false);

        setErrorStatePage(view.findViewById(R.id.error_state_Page));
        setLoadingStatePage(view.findViewById(R.id.loading_state_Page));
        setEmptyStatePage(view.findViewById(R.id.empty_state_page));
        mTilte = (UyTextView) view.findViewById(R.id.action_bar_title);
        setEllipsize(mTilte);
        view.findViewById(R.id.share).setVisibility(View.GONE);
        view.findViewById(R.id.btn_back).setVisibility(View.GONE);
        nBtnHome = (LinearLayout) view.findViewById(R.id.btn_home);
        final ImageView ivHome = (ImageView) view.findViewById(R.id.iv_home);
        nBtnHome.setVisibility(View.VISIBLE);
        // This listener returns true for both down and up, so the home press is handled here
        // rather than in onClick. The icon is tinted gray while held, and the portal home reloads
        // on release.
        nBtnHome.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivHome.setColorFilter(Color.parseColor("#898989"));
                        result = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        ivHome.clearColorFilter();
                        loadurl();
                        result = true;
                        break;
                }
                return result;
            }
        });
        view.findViewById(R.id.btn_home).setOnClickListener(this);
        view.findViewById(R.id.btn_retry).setOnClickListener(this);
        mWebView = (WebView) view.findViewById(R.id.webview_act_activity);

        showLoadingPage();
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The name must match the window.AndroidJsInterface call in addImageClickListner.
        mWebView.addJavascriptInterface(new JavaScriptInterface(getContext()), "AndroidJsInterface");
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.SwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isError = false;
                showLoadingPage();
                mWebView.reload();
                // Stops the swipe spinner at once; the loading page shows progress instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        webViewClient = new WebViewClient() {
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
                // Only refreshes the header map for later loads; the request itself is left to the
                // default handling in super.
                int userID = UserInfoUtil.getUserId(getContext());
                if (userID != -1) {
                    String Authorization = UserInfoUtil.getAuthorizationValue(getContext());
                    map.put("Authorization", Authorization);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A page without a title keeps the previous one in the bar.
                String name = mWebView.getTitle();
                if (!TextUtils.isEmpty(name)) {
                    setActionTitile(name);
                }
                // When onReceivedError has flagged this load, the error page it showed stays in
                // place.
                if (!isError) {
                    dismissErrorPage();
                    dismissLoadingPage();
                    showContent();
                    addImageClickListner();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each new navigation starts with no error.
                isError = false;
                if (UserInfoUtil.getUserId(getContext()) != -1) {
                    String Authorization = UserInfoUtil.getAuthorizationValue(getContext());
                    map.put("Authorization", Authorization);
                } else if (url.contains("login")) {
                    startActivityForResult(new Intent(context, LoginActivity.class), 25);
                    return true;
                }
                // Anything that is not https on the portal host, such as a tel: link or another
                // site, is offered to other apps and is not loaded here.
                if (!isPortalUrl(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No app opens this link's scheme, so it stays unopened.
                    }
                    return true;
                }
                String userToken = UserInfoUtil.getUserToken(getContext());
                // With token abc, "page?id=3" becomes "page?id=3&token=abc", and "page" becomes
                // "page?&token=abc".
                if (null != userToken && !TextUtils.isEmpty(userToken)) {
                    if (!url.contains("?")) {
                        url = url + "?" + "&token" + "=" + userToken;
                    } else {
                        url = url + "&" + "token" + "=" + userToken;
                    }
                }
                // Loading by hand and returning true is what applies the headers and token;
                // returning false would let the WebView load the bare url without them.
                view.loadUrl(url, map);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Sets isError so that the onPageFinished call for this load leaves the error page
                // up.
                dismissLoadingPage();
                showErrorPage();
                isError = true;
                Log.d("WEBVIEW", "Error----" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        };
        mWebView.setWebViewClient(webViewClient);

        refreshStates();
        loadurl();
        return view;
    }

    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        // LoginFragment posts this after saving the user info. The reload repeats the current URL
        // rather than going through loadurl.
        isError = false;
        refreshStates();
        showLoadingPage();
        mWebView.reload();
    }

    @Subscribe
    public void onMainActClicked(MainActClickEvent event) {
        isError = false;
        mWebView.reload();
    }

    private void removeCookie(Context context) {
        // CookieSyncManager.getInstance needs createInstance to have run first, so this order must
        // stay.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Removes every WebView cookie, not only the portal's; the sync then writes the change to
        // storage.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Subscribe
    public void onLogoutSuccess(LogoutSuccessEvent event) {
        // Cookies and headers are dropped before loadurl, so the portal home is requested again
        // without the old session.
        removeCookie(getContext());
        map.clear();
        refreshStates();
        loadurl();
    }

    private void refreshStates() {
        dismissEmptyPage();
        dismissErrorPage();
        showLoadingPage();
    }

    public void setActionTitile(String s) {
        mTilte.setText(s);
    }

    private boolean isPortalUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // The scheme must match exactly, while the host comparison ignores case. A url without a
        // host, such as mailto:, gives a null host and is not treated as a portal url.
        return "https".equals(uri.getScheme()) && host != null && host.equalsIgnoreCase(Uri.parse(PORTAL_URL).getHost());
    }


    /**
     * Called after each successful page finish, because every new page brings its own img
     * elements.
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function(){  " +
                "        window.AndroidJsInterface.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    public void loadurl() {
        // Rebuilds the headers from scratch each time, so a signed-out user sends no
        // Authorization.
        isError = false;
        showLoadingPage();
        map.clear();
        if (UserInfoUtil.getUserId(getContext()) != -1) {
            String Authorization = UserInfoUtil.getAuthorizationValue(getContext());
            map.put("Authorization", Authorization);
        }
        String urlyy = PORTAL_URL;
        String userToken = UserInfoUtil.getUserToken(getContext());
        if (null != userToken && !TextUtils.isEmpty(userToken)) {
            // PORTAL_URL already ends in "?", so token abc yields index.php?&token=abc.
            urlyy = urlyy + "&" + "token" + "=" + userToken;
        }
        mWebView.loadUrl(urlyy, map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the retry button is handled here; the home button is served by its touch
            // listener.
            case R.id.btn_retry:
                refreshStates();
                loadurl();
                break;
        }
    }
}
