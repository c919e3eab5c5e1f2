package cn.lorrono.mall;

import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;

/**
 * Follows a list adapter's notifications as RecyclerView does, and remembers the first one after
 * which the adapter's row count is not the count that the notifications add up to, or whose
 * inserted rows lie outside the list.
 */
public final class RowCountCheck extends RecyclerView.AdapterDataObserver {

    private final RecyclerView.Adapter<?> adapter;
    private int rows;
    private String fault;

    private RowCountCheck(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        rows = adapter.getItemCount();
    }

    /** Starts following the list's adapter from its present row count. */
    public static RowCountCheck on(RecyclerView list) {
        RowCountCheck check = new RowCountCheck(list.getAdapter());
        list.getAdapter().registerAdapterDataObserver(check);
        return check;
    }

    /** Fails if a notification left the row count out of step. */
    public void verify() {
        assertNull(fault);
    }

    @Override
    public void onChanged() {
        rows = adapter.getItemCount();
    }

    @Override
    public void onItemRangeChanged(int start, int count) {
        // A change of rows that are not there is passed over, as RecyclerView does.
        check("changed", start, count, 0);
    }

    @Override
    public void onItemRangeInserted(int start, int count) {
        rows += count;
        check("inserted", start, count, count);
    }

    @Override
    public void onItemRangeRemoved(int start, int count) {
        rows -= count;
        check("removed", start, count, 0);
    }

    private void check(String what, int start, int count, int added) {
        if (fault == null && (rows != adapter.getItemCount() || start < 0 || start + added > rows)) {
            fault = what + " (" + start + ", " + count + ") leaves " + adapter.getItemCount()
                    + " rows where the notifications give " + rows;
        }
    }
}
