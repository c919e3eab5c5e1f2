/*
 * Shows a paged list of one type of delivery orders fetched over REST. onCreateView builds the
 * list and requests page 1 with the default order type, and onPageSelected can switch the type and
 * request again, but only once. Scrolling near the end calls onLoadMore, which stores the page
 * number and requests it, and a retry repeats the last request. OrderListCallback appends each
 * returned page to the shared adapter and drives its footer: loading while more may come, end when
 * an empty page arrives, and error when a request fails.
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
import cn.lorrono.mall.adapter.DeliveryOrderListAdapter;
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

public class DeliveryOrderFragment extends Fragment {

    /**
     * Page number sent with every request; onLoadMore overwrites it and onRetry resends it
     * unchanged.
     */
    private int mCurrentPage = 1;
    /**
     * Set after the first onPageSelected so that later selections of the page do not reload it.
     */
    private boolean mPagedSelected = false;

    public DeliveryOrderListAdapter mAdapter;
    /**
     * Order type used until onPageSelected supplies one.
     */
    private int mOrderType = 4;

    /**
     * 获得DeliveryOrderFragment实例
     * @return DeliveryOrderFragment实例对象
     */
    public static DeliveryOrderFragment newInstance() {
        return new DeliveryOrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);

        RecyclerView listView = (RecyclerView) view.findViewById(R.id.listview_order);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        listView.addOnScrollListener(new OrderListScrollListener(layoutManager));

        mAdapter = new DeliveryOrderListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.addItemDecoration(new OrderListItemDecoration());

        // This first request uses the default order type, because onPageSelected may not have run
        // yet.
        requestOrder();

        return view;
    }

    /**
     * 页事件被选中时被调用
     */
    public void onPageSelected(int orderType) {
        if (!mPagedSelected) {
            mOrderType = orderType;
            // The type is stored before requesting so that the new request, and any later page,
            // uses it.
            requestOrder();
            mPagedSelected = true;
        }
    }

    /**
     * 请求订单数据
     */
    private void requestOrder() {
        // A new client is made per request; the result comes back through OrderListCallback rather
        // than as a return value.
        RestClient client = new RestClient(getContext());
        client
                .getOrderApi()
                .getOrder(
                        UserInfoUtil.getUserId(getContext()), mOrderType,
                        mCurrentPage,
                        new OrderListCallback());
    }

    /**
     * 请求失败后，请求重试
     */
    public void onRetry() {
        // Resends the request for the current page and type, so a failed page is fetched again
        // rather than skipped.
        requestOrder();
    }

    /**
     * 订单列表RecyclerView的OnScrollListener
     */
    private class OrderListScrollListener extends EndlessRecyclerOnScrollListener {

        public OrderListScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int currentPage) {
            // Storing the page first lets onRetry repeat this same page after a failure.
            mCurrentPage = currentPage;
            requestOrder();
        }
    }

    /**
     * 订单列表RecyclerView的ItemDecoration
     */
    private class OrderListItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each row gets 10dp of space above it and none on the other sides.
            outRect.top = (int) DimenUtil.convertToPixelFromDip(getContext(), 10);
            outRect.left = (int) DimenUtil.convertToPixelFromDip(getContext(), 0);
            outRect.right = (int) DimenUtil.convertToPixelFromDip(getContext(), 0);
            outRect.bottom = (int) DimenUtil.convertToPixelFromDip(getContext(), 0);
        }
    }

    private class OrderListCallback implements Callback<OrderItemRoot> {
        @Override
        public void success(OrderItemRoot orderItemRoot, Response response) {
            // The response can arrive after the fragment has left its activity, in which case
            // nothing is updated.
            if (getActivity() == null || !isAdded()) {
                return;
            }

            try {
                if (orderItemRoot.getResult()) {
                    if (orderItemRoot.getData().getData().size() > 0) {
                        mAdapter.setOrderItems(orderItemRoot.getData().getData());
                        // The footer is added only once, and only after the list holds at least 3
                        // items, so a short first page shows no footer.
                        if (!mAdapter.hasFooter && mAdapter.getItemCount() >= 3) {
                            mAdapter.hasFooter = true;
                            mAdapter.footerType = DeliveryOrderListAdapter.FooterType.LOADING;
                            // The footer is the last position, so it is announced as inserted at
                            // getItemCount() - 1 after hasFooter is set.
                            mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                        }
                    } else {
                        // An empty page marks the end of the list, and the last row is rebound to
                        // show the end text.
                        mAdapter.footerType = DeliveryOrderListAdapter.FooterType.END;
                        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                    }
                } else {
                    BayramToastUtil.show(getActivity(), orderItemRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }
            } catch (NullPointerException npe) {
                BayramToastUtil
                        .show(getActivity(), R.string.server_data_error,
                                BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !isAdded()) {
                return;
            }

            // Without a footer there is no row to show the retry button, so only the toast below
            // reports the failure.
            if (mAdapter.hasFooter) {
                mAdapter.footerType = DeliveryOrderListAdapter.FooterType.ERROR;
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            }

            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil.show(getActivity(), R.string.error_not_connected_to_the_internet,
                            BayramToastUtil.MessageType.WARNING);
                    break;

                case CONVERSION:
                    BayramToastUtil.show(getActivity(), R.string.server_data_error,
                            BayramToastUtil.MessageType.ERROR);
                    break;

                case HTTP:
                    //401时不提示
                    if (error.getResponse().getStatus() != 401) {
                        BayramToastUtil.show(getActivity(), R.string.server_response_error,
                                BayramToastUtil.MessageType.ERROR);
                    }
                    break;

                case UNEXPECTED:
                    BayramToastUtil.show(getActivity(), R.string.unknown_error,
                            BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }
}
