/*
 * Lists one type of order in pages, loading the next page from an endless-scroll listener and
 * marking a footer row to show loading, end of list or error. Every request reads the same two
 * fields, mOrderType and mCurrentPage. onCreateView, the first onPageSelected call, the scroll
 * listener and onRetry can each change one of them before sending the request.
 */
package cn.lorrono.mall.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.CancelOrderListAdapter;
import cn.lorrono.mall.listener.EndlessRecyclerOnScrollListener;
import cn.lorrono.mall.model.OrderItemRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.LinearLayoutManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CancelOrderFragment extends Fragment {

    public CancelOrderListAdapter mAdapter;
    /**
     * Only the scroll listener updates this, so onRetry repeats the page that was last requested.
     */
    private int mCurrentPage = 1;
    private int mOrderType;
    private boolean mPagedSelected = false;

    public static CancelOrderFragment newInstance() {

        return new CancelOrderFragment();
    }

    public CancelOrderFragment() {
        // Defaults the order type to 3 until onPageSelected supplies another value.
        mOrderType = 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order, container, false);

        RecyclerView orderListView = (RecyclerView) view.findViewById(R.id.listview_order);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        orderListView.setLayoutManager(layoutManager);
        orderListView.addOnScrollListener(new OrderListScrollListener(layoutManager));
        mAdapter = new CancelOrderListAdapter(this);
        orderListView.setAdapter(mAdapter);
        orderListView.addItemDecoration(new OrderListItemDecoration());
        requestOrder();
        return view;

    }

    /**
     * Acts only on the first call. It changes the type and requests again, in addition to the
     * request already sent from onCreateView.
     */
    public void onPageSelected(int orderType) {

        if (!mPagedSelected) {
            mOrderType = orderType;
            requestOrder();
            mPagedSelected = true;

        }

    }

    private class OrderListItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds 10dp above every item, and the other sides stay at zero.
            outRect.top = (int) DimenUtil.convertToPixelFromDip(getContext(), 10);
            outRect.left = (int) DimenUtil.convertToPixelFromDip(getContext(), 0);
            outRect.right = (int) DimenUtil.convertToPixelFromDip(getContext(), 0);
            outRect.bottom = (int) DimenUtil.convertToPixelFromDip(getContext(), 0);
        }
    }

    private class OrderListScrollListener extends EndlessRecyclerOnScrollListener {

        public OrderListScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int currentPage) {

            mCurrentPage = currentPage;

            requestOrder();

        }
    }

    private void requestOrder() {
        RestClient restClient = new RestClient(getContext());
        restClient.getOrderApi().getOrder(UserInfoUtil.getUserId(getContext()), mOrderType, mCurrentPage, new OrderListCallback());
    }

    private class OrderListCallback implements Callback<OrderItemRoot> {
        @Override
        public void success(OrderItemRoot orderItemRoot, Response response) {

            if (getActivity() != null && isAdded()) {
                try {
                    if (orderItemRoot.getResult()) {

                        // A non-empty page is handed to the adapter. An empty page means there is
                        // nothing more to load, so the footer turns into the end marker.
                        if (orderItemRoot.getData().getData().size() > 0) {
                            mAdapter.setOrderItems(orderItemRoot.getData().getData());

                            // The footer is added once, and only when the list has at least 3
                            // rows. It is inserted as the last row, so its index is getItemCount()
                            // - 1 after the flag is set.
                            if (!mAdapter.hasFooter && mAdapter.getItemCount() >= 3) {
                                mAdapter.hasFooter = true;
                                mAdapter.footerType = CancelOrderListAdapter.FooterType.LOADING;
                                mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                            }

                        } else {
                            // Refreshes the last row as the footer, even when no footer was ever
                            // added.
                            mAdapter.footerType = CancelOrderListAdapter.FooterType.END;
                            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                        }

                    } else {
                        BayramToastUtil.show(getActivity(), orderItemRoot.getMessage(), BayramToastUtil.MessageType.WARNING);

                    }
                } catch (NullPointerException e) {
                    BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() != null && isAdded()) {
                // Without a footer there is no row to switch to the error state, so only the toast
                // is shown.
                if (mAdapter.hasFooter) {
                    mAdapter.footerType = CancelOrderListAdapter.FooterType.ERROR;
                    mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                }

                switch (error.getKind()) {
                    case NETWORK:
                        BayramToastUtil.show(getActivity(), R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                        break;
                    case CONVERSION:
                        BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                        break;
                    case HTTP:
                        // A 401 status shows no toast at all.
                        if (error.getResponse().getStatus() != 401) {

                            BayramToastUtil.show(getActivity(), R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                        }


                        break;
                    case UNEXPECTED:
                        BayramToastUtil.show(getActivity(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                        break;
                }
            }
        }
    }

    /**
     * Asks again for the current type and page, for example after the footer has shown an error.
     */
    public void onRetry() {
        requestOrder();
    }
}
