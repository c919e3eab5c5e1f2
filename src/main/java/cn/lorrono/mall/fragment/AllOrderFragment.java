/*
 * Shows the signed-in user's orders as a paged RecyclerView list. A request goes out when the view
 * is created, and again each time the endless scroll listener reports a new page. Every request is
 * built from the shared fields mOrderType and mCurrentPage. OrderListCallback passes returned
 * items to the adapter and moves its footer between loading, end and error states. The host can
 * call onPageSelected to set the order type once, or onRetry to resend the last page asked for.
 */
package cn.lorrono.mall.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.LoginActivity;
import cn.lorrono.mall.adapter.OrderListAdapter;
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

public class AllOrderFragment extends Fragment {

    public OrderListAdapter mAdapter;
    /**
     * Starts at 1 and is overwritten by the scroll listener's page number, so onRetry resends
     * whichever page was requested last.
     */
    private int mCurrentPage = 1;
    /**
     * Makes onPageSelected take effect only once per fragment instance.
     */
    private boolean mPagedSelected = false;
    /**
     * Sent to the order API as is; it stays 0 until onPageSelected assigns a value.
     */
    private int mOrderType = 0;

    public static AllOrderFragment newInstance() {
        AllOrderFragment fragment = new AllOrderFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        RecyclerView listView = ((RecyclerView) view.findViewById(R.id.listview_order));


        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        listView.addOnScrollListener(new OrderListScrollListener(layoutManager));

        mAdapter = new OrderListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.addItemDecoration(new OrderListItemDecoration());
        // The first request fires here with the order type as it stands, so it is 0 unless
        // onPageSelected ran earlier.
        requestOrder();
        return view;
    }


    /**
     * Only the first call stores the type and requests mCurrentPage. Later calls do nothing, even
     * if they pass a different type.
     */
    public void onPageSelected(int orderType) {
        if (!mPagedSelected) {
            mOrderType = orderType;
            requestOrder();
            mPagedSelected = true;
        }
    }

    /**
     * Builds a new RestClient on every call. The request is asynchronous, and its result reaches
     * the UI only through OrderListCallback.
     */
    private void requestOrder() {
        RestClient client = new RestClient(getContext());
        client.getOrderApi().getOrder(UserInfoUtil.getUserId(getContext()), mOrderType, mCurrentPage, new OrderListCallback());
    }

    public void onRetry() {
        requestOrder();
    }

    private class OrderListScrollListener extends EndlessRecyclerOnScrollListener {

        public OrderListScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int currentPage) {
            // The base listener supplies the page number. It is stored before the request so that
            // a retry after a failure asks for the same page.
            mCurrentPage = currentPage;
            requestOrder();
        }

    }

    private class OrderListCallback implements Callback<OrderItemRoot> {

        @Override
        public void success(OrderItemRoot orderItemRoot, Response response) {

            // The response can arrive after the fragment has been detached, and the toasts below
            // need a live activity.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            // A null anywhere in the nested response, such as a missing data object or list or a
            // null result, is caught below and reported as a server data error.
            try {
                if (orderItemRoot.getResult()) {
                    if (orderItemRoot.getData().getData().size() > 0) {
                        mAdapter.setOrderItems(orderItemRoot.getData().getData());
                        // The footer is inserted once, and only after the adapter reports at least
                        // three items, so shorter lists never get a loading footer.
                        if (!mAdapter.hasFooter && mAdapter.getItemCount() >= 3) {
                            mAdapter.hasFooter = true;
                            mAdapter.footerType = OrderListAdapter.FooterType.LOADING;
                            mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                        }
                    } else {
                        // An empty page marks the end of the list by switching the footer type and
                        // refreshing the last adapter position.
                        mAdapter.footerType = OrderListAdapter.FooterType.END;
                        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                    }
                } else {
                    BayramToastUtil.show(getActivity(), orderItemRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }
            } catch (NullPointerException e) {
                BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            // The footer is switched to its error state only if it was already added. A toast for
            // the error kind is shown in every case.
            if (mAdapter.hasFooter) {
                mAdapter.footerType = OrderListAdapter.FooterType.ERROR;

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
                    int status = error.getResponse().getStatus();
                    // Status 401 finishes the host activity and opens the login screen. Any other
                    // HTTP status only shows a toast.
                    if (status == 401) {
                        getActivity().finish();
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(loginIntent);
                    } else {
                        BayramToastUtil.show(getActivity(), R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    }
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(getActivity(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }

    private class OrderListItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets a 10dp gap above it and no offset on the other sides.
            outRect.top = (int) DimenUtil.convertToPixelFromDip(getContext(), 10);
            outRect.left = (int) DimenUtil.convertToPixelFromDip(getContext(), 0);
            outRect.right = (int) DimenUtil.convertToPixelFromDip(getContext(), 0);
            outRect.bottom = (int) DimenUtil.convertToPixelFromDip(getContext(), 0);
        }
    }

}
