/*
 * Watches a LinearLayoutManager's counts on every scroll and asks for the next page once the last
 * visible row comes within VISIBLE_THRESHOLD of the end. The loading flag blocks further calls
 * until the item count grows past previousTotal. Screens that clear their list use the setters to
 * reset this state.
 */
package cn.lorrono.mall.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number when a list scrolls near its end. After the list
 * grows, loading ends; screens that restart paging reset it through the setters.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How many items from the end the visible rows may be before the next page is requested.
     */
    private static final int VISIBLE_THRESHOLD = 2;

    private final LinearLayoutManager mLayoutManager;
    private int previousTotal = 0;
    private boolean loading = true;
    private int currentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLayoutManager.getItemCount();
        int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
        // An item count above the remembered total means the requested page has arrived, which
        // ends the loading state.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // For example, with 20 items, 6 on screen and the first visible at 12: 20 - 6 = 14 <= 12 +
        // 2, so page 2 is requested and loading stays on until the count grows.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + VISIBLE_THRESHOLD) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    /**
     * A screen that empties its list can reset this state, for example total 0, loading true and
     * page 1.
     */
    public void setPreviousTotal(int previousTotal) {
        this.previousTotal = previousTotal;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public abstract void onLoadMore(int currentPage);
}
