/*
 * Lists the current user's orders of one order type, fetched page by page from the order API. The
 * first request runs from onCreateView with type 2 and page 1. onPageSelected may switch the type
 * once, and the endless scroll listener moves to later pages. Every request reads the shared
 * mOrderType and mCurrentPage. OrderListCallback hands items to the adapter and drives its footer
 * through the adapter's public hasFooter and footerType fields.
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
import cn.lorrono.mall.adapter.NonePaidOrderListAdapter;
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

public class NonePaidOrderFragment extends Fragment
{

    /**
     * Page sent with every request; starts at 1 and is overwritten by the scroll listener.
     */
    private int mCurrentPage = 1;
    /**
     * Set after the first onPageSelected, so later selections neither change the type nor request
     * again.
     */
    private boolean mPagedSelected = false;
    /**
     * Order type sent with every request; stays 2 until onPageSelected replaces it.
     */
    private int mOrderType = 2;

    public NonePaidOrderListAdapter mAdapter;

    public NonePaidOrderFragment()
    {

    }

    public static NonePaidOrderFragment newInstance()
    {
        return new NonePaidOrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container,false);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.listview_order);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManager);
        listView.addOnScrollListener(new OrderListScrollListener(linearLayoutManager));
        // The adapter is given the fragment itself rather than a context.
        mAdapter = new NonePaidOrderListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.addItemDecoration(new OrderListItemDecoration());
        requestOrder();
        return view;
    }

    /**
     * Runs only on the first call: it stores the type and requests with the current page. Since
     * onCreateView has already requested type 2, both replies reach the same adapter.
     */
    public void onPageSelected(int orderType) {
        if (!mPagedSelected)
        {
                mOrderType = orderType;
                requestOrder();

            mPagedSelected = true;
        }
    }

    /**
     * Sends the user id from UserInfoUtil along with the current type and page; the reply goes to
     * a new OrderListCallback.
     */
    private void requestOrder()
    {
        RestClient restClient = new RestClient(getContext());
        restClient.getOrderApi().getOrder(UserInfoUtil.getUserId(getContext()), mOrderType, mCurrentPage, new OrderListCallback());
    }

    /**
     * Repeats the last request with the current type and page.
     */
    public void onRetry() {
        requestOrder();
    }

    private class OrderListItemDecoration extends RecyclerView.ItemDecoration
    {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            // Each order gets a 10dp gap above it and no side or bottom padding.
            outRect.top = (int) DimenUtil.convertToPixelFromDip(getContext(), 10);
            outRect.left = (int)DimenUtil.convertToPixelFromDip(getContext(), 0);
            outRect.right = (int) DimenUtil.convertToPixelFromDip(getContext(), 0);
            outRect.bottom = (int)DimenUtil.convertToPixelFromDip(getContext(), 0);
        }
    }

    private class OrderListScrollListener extends EndlessRecyclerOnScrollListener
    {
        public OrderListScrollListener(LinearLayoutManager layoutManager)
        {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int currentPage)
        {
            mCurrentPage = currentPage;
            requestOrder();
        }
    }

    private class OrderListCallback implements Callback<OrderItemRoot>
    {

        @Override
        public void success(OrderItemRoot orderItemRoot, Response response)
        {
            // Ignores replies that arrive after the fragment is detached.
            if (getActivity() == null || !isAdded()) return;
            try {
                if (orderItemRoot.getResult())
                {
                    // A non-empty page goes to the adapter; the loading footer is added once, when
                    // the adapter reports at least 3 items.
                    if (orderItemRoot.getData().getData().size() > 0)
                    {
                        mAdapter.setOrderItems(orderItemRoot.getData().getData());
                        if (!mAdapter.hasFooter && mAdapter.getItemCount() >= 3)
                        {
                            mAdapter.hasFooter = true;
                            mAdapter.footerType = NonePaidOrderListAdapter.FooterType.LOADING;
                            // The count is read after hasFooter is set, so its last index is where
                            // the footer is announced.
                            mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                        }
                    }else
                    {
                        // An empty page marks the footer as END, telling the list there is nothing
                        // more to load.
                        mAdapter.footerType = NonePaidOrderListAdapter.FooterType.END;
                        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                    }
                }else {
                    BayramToastUtil.show(getActivity(), orderItemRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }
            }catch (NullPointerException ex)
            {
                BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error)
        {
                if (getActivity() == null || !isAdded()) return;
                // With a footer present it switches to the ERROR state; otherwise only a toast
                // reports the failure.
                if (mAdapter.hasFooter)
                {
                    mAdapter.footerType = NonePaidOrderListAdapter.FooterType.ERROR;
                    mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                }
                switch (error.getKind())
                    {
                    case NETWORK:
                        BayramToastUtil.show(getActivity(), R.string.error_not_connected_to_the_internet,BayramToastUtil.MessageType.WARNING);
                        break;
                    case CONVERSION:
                        BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                        break;
                    case HTTP:
                        // An HTTP 401 shows no toast; any other status shows the server response
                        // error.
                        if (error.getResponse().getStatus() != 401)
                        {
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
