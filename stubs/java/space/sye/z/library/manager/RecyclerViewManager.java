// Stand-in for the space.sye.z.library refresh list (no registry serves it): collects the list's parts and sets them on the view.
package space.sye.z.library.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.listener.OnBothRefreshListener;

public class RecyclerViewManager {
    private final RecyclerView.Adapter mAdapter;
    private final RecyclerView.LayoutManager mLayoutManager;
    private RecyclerMode mMode;
    private OnBothRefreshListener mListener;

    private RecyclerViewManager(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        mAdapter = adapter;
        mLayoutManager = layoutManager;
    }

    public static RecyclerViewManager with(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        return new RecyclerViewManager(adapter, layoutManager);
    }

    public RecyclerViewManager setMode(RecyclerMode mode) {
        mMode = mode;
        return this;
    }

    public RecyclerViewManager setOnBothRefreshListener(OnBothRefreshListener listener) {
        mListener = listener;
        return this;
    }

    public void into(RefreshRecyclerView view, Context context) {
        view.setUp(mAdapter, mLayoutManager, mMode == RecyclerMode.BOTH, mListener);
    }
}
