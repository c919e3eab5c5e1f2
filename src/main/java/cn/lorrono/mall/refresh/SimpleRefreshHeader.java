/*
 * A RefreshHeader that inflates a layout with a progress bar and only toggles that bar's
 * visibility. It is hidden at start and on completion, and shown while dragging, when ready to
 * release and while refreshing. getView must run before any callback, since it is the only place
 * progressBar is assigned.
 */
package cn.lorrono.mall.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.lorrono.mall.R;

/**
 * Desc:it's just a simple view
 */
public class SimpleRefreshHeader implements RefreshHeader {
    private final Context context;
    private ProgressBar progressBar;
    public SimpleRefreshHeader(Context context) {
        this.context = context;
    }



    @Override
    public View getView(ViewGroup leftContentWrap) {
        // Passing the parent with attachToRoot false gives the header that parent's layout params
        // without adding it, leaving placement to the caller.
        View header = LayoutInflater.from(context).inflate(R.layout.widget_refresh_header,leftContentWrap,false);
        progressBar = (ProgressBar) header.findViewById(R.id.indeterminate_horizontal_progress);
        return header;
    }

    @Override
    public void onDragging(float fraction, View headerView) {
        // The drag fraction is ignored, and the bar shows as soon as any drag is reported.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefreshing(View headerView) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefreshCompelete(View headerView) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStart(int position, View headerView) {
        // Hides the bar so a fresh pull starts with no progress shown.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReadyToRelease(View headerView) {
        progressBar.setVisibility(View.VISIBLE);
    }

}
