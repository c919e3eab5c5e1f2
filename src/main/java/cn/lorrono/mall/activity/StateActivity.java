package cn.lorrono.mall.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Activity that switches visibility between content and the loading, empty and error pages, as
 * StateFragment does for fragments. Every show or dismiss does nothing while its view is unset.
 */
public class StateActivity extends FragmentActivity {

    private View content;
    private View loadingStatePage;
    private View emptyStatePage;
    private View errorStatePage;

    public void setContent(View contentView) {
        content = contentView;
    }

    public void setLoadingStatePage(int viewId) {
        loadingStatePage = findViewById(viewId);
    }

    public void setErrorStatePage(int viewId) {
        errorStatePage = findViewById(viewId);
    }

    public void setEmptyStatePage(int viewId) {
        emptyStatePage = findViewById(viewId);
    }

    public void showContent() {
        setVisibility(content, View.VISIBLE);
    }

    public void dismissContent() {
        setVisibility(content, View.GONE);
    }

    public void showLoadingPage() {
        setVisibility(loadingStatePage, View.VISIBLE);
    }

    public void dismissLoadingPage() {
        setVisibility(loadingStatePage, View.GONE);
    }

    public void showErrorPage() {
        setVisibility(errorStatePage, View.VISIBLE);
    }

    public void dismissErrorPage() {
        setVisibility(errorStatePage, View.GONE);
    }

    public void showEmptyPage() {
        setVisibility(emptyStatePage, View.VISIBLE);
    }

    public void dismissEmptyPage() {
        setVisibility(emptyStatePage, View.GONE);
    }

    /** The layouts' back views name this; it acts like the system back key. */
    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
