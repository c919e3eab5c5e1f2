// Stand-in for the space.sye.z.library refresh list (no registry serves it): a SwipeRefreshLayout around a
// RecyclerView; pulling down calls onPullDown, scrolling to the end calls onLoadMore, onRefreshCompleted ends either.
package space.sye.z.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import space.sye.z.library.listener.OnBothRefreshListener;

public class RefreshRecyclerView extends SwipeRefreshLayout {
    private final RecyclerView mList;
    private boolean mLoadingMore;

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new RecyclerView(context);
        addView(mList, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setUp(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager, final boolean both,
                      final OnBothRefreshListener listener) {
        mList.setLayoutManager(layoutManager);
        mList.setAdapter(adapter);
        setEnabled(both);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onPullDown();
            }
        });
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (both && dy > 0 && !mLoadingMore && !isRefreshing() && !recyclerView.canScrollVertically(1)) {
                    mLoadingMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mList.addItemDecoration(decoration);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mList.addOnScrollListener(listener);
    }

    public void onRefreshCompleted() {
        setRefreshing(false);
        mLoadingMore = false;
    }
}
