package cn.lorrono.mall.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class HidingScrollListener extends RecyclerView.OnScrollListener {
    int firstVisibleItem,visibleItemCount,totalItemCount;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 1; // The minimum amount of items to have below your current scroll position before loading more.

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

         // Needs a GridLayoutManager; any other layout manager makes this cast throw
         // ClassCastException.
         firstVisibleItem = ((GridLayoutManager)recyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = recyclerView.getLayoutManager().getItemCount();

        // Show once the list has scrolled past its first item, and hide while item 0 is at the
        // top.
        if (firstVisibleItem >= 1) {
            onShow();
        } else {
            onHide();
        }
        // The loading flag clears only when the count exceeds previousTotal by at least 2. For
        // example, with previousTotal 10 it waits until the total reaches 12.
        if (loading) {
            if (totalItemCount > previousTotal+1) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Loads more when the items past the screen are no more than the first visible position
        // plus the threshold. For example, 20 total, 6 visible and first 13 gives 14 <= 14.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            onLoadMore();
            // Blocks further onLoadMore calls until the item count grows again.
            loading = true;
        }
    }

    public void onHide() {

    }


    public void onShow() {

    }


    public void onLoadMore() {

    }
}
