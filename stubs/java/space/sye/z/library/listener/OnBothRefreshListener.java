// Stand-in for the space.sye.z.library refresh list (no registry serves it): told of a pull-down or of reaching the end.
package space.sye.z.library.listener;

public interface OnBothRefreshListener {
    void onPullDown();

    void onLoadMore();
}
