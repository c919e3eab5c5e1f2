/*
 * Lists the user's orders of one order type in a RecyclerView, loading them page by page as the
 * user scrolls. Each view creation asks for page 1. The scroll listener asks for later pages, and
 * onPageSelected may switch the order type once, swapping in a new adapter. Every request is
 * answered by an OrderListCallback that records the order type it was sent for and ignores its
 * response if the type has since changed. Results go to the adapter, whose footer the callback
 * switches between loading, end and error.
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
import cn.lorrono.mall.adapter.SuccessOrderListAdapter;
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

public class SuccessOrderFragment extends Fragment {
    /**
     * Page number sent with the next request; reset to 1 in onCreateView and set by the scroll
     * listener.
     */
    private int mCurrentPage = 1;
    /**
     * Once true, later onPageSelected calls are ignored; nothing in this class sets it back to
     * false.
     */
    private boolean mPagedSelected = false;
    private int mOrderType =1;
    /**
     * Public and replaced when the order type changes, so a reference held elsewhere can point to
     * an old adapter.
     */
    public SuccessOrderListAdapter mAdapter;
    public static SuccessOrderFragment newInstance(){
        return new SuccessOrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);

        RecyclerView listView = (RecyclerView) view.findViewById(R.id.listview_order);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        listView.addOnScrollListener(new OrderListScrollListener(layoutManager));
        // Each new view gets a new, empty adapter.
        mAdapter= new SuccessOrderListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.addItemDecoration(new OrderListItemDecoration());
        // Sends a request on every view creation for the first page of the current mOrderType.
        mCurrentPage = 1;
        requestOrder();
        return view;
    }
    public void onPageSelected(int orderType){
        if (!mPagedSelected){
            // The adapter is replaced only when the type really changes and a view exists; the
            // same type keeps the items already shown.
            if (orderType != mOrderType && getView() != null){
                mAdapter = new SuccessOrderListAdapter(this);
                ((RecyclerView) getView().findViewById(R.id.listview_order)).setAdapter(mAdapter);
            }
            mOrderType = orderType;
            // Sends mCurrentPage unchanged. Example: after scrolling to page 3, selecting type 2
            // asks for page 3 of type 2.
            requestOrder();
            mPagedSelected = true;
        }
    }

    private void requestOrder() {
        RestClient restClient = new RestClient(getContext());
        // The user id, type and page are read when the request is sent.
        restClient.getOrderApi().getOrder(UserInfoUtil.getUserId(getContext()),mOrderType,
                mCurrentPage,new OrderListCallback());
    }

    /**
     * Sends the last page and type again, for example after the footer shows an error.
     */
    public void onRetry(){
        requestOrder();
    }

    private class OrderListScrollListener extends EndlessRecyclerOnScrollListener{

        public OrderListScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int currentPage) {
            // The page number comes from EndlessRecyclerOnScrollListener and is stored before the
            // request so the request sends it.
            SuccessOrderFragment.this.mCurrentPage = currentPage;
            SuccessOrderFragment.this.requestOrder();
        }
    }

    private class OrderListItemDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Puts a 10 dp gap above each item and no space on other sides.
            outRect.top = (int) DimenUtil.convertToPixelFromDip(getContext(),10);
            outRect.left = (int) DimenUtil.convertToPixelFromDip(getContext(),0);
            outRect.right = (int) DimenUtil.convertToPixelFromDip(getContext(),0);
            outRect.bottom = (int) DimenUtil.convertToPixelFromDip(getContext(),0);
        }
    }

    private class OrderListCallback implements Callback<OrderItemRoot> {
        /**
         * Set when the callback is built inside requestOrder. Example: a request sent for type 1
         * whose answer arrives after the type became 2 fails the check below and is dropped.
         */
        private final int mRequestType = mOrderType;

        @Override
        public void success(OrderItemRoot orderItemRoot, Response response) {
            // The response can arrive after the fragment is detached or the order type has changed.
            // The adapter and toasts are then not touched.
            if (getActivity() == null || !isAdded() || mRequestType != mOrderType){
                return;
            }
            try {
                if (orderItemRoot.getResult()){
                    // A non-empty page is handed to the adapter. The loading footer is added only
                    // once, when there is no footer yet and the adapter reports at least 3 items.
                    if (orderItemRoot.getData().getData().size() >0 ){
                        mAdapter.setOrderItems(orderItemRoot.getData().getData());
                        if(!mAdapter.hasFooter&&mAdapter.getItemCount()>=3){
                            mAdapter.hasFooter = true;
                            mAdapter.footerType = SuccessOrderListAdapter.FooterType.LOADING;
                            mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                        }
                    }else{
                        // An empty page marks the last position as the end footer.
                        mAdapter.footerType = SuccessOrderListAdapter.FooterType.END;
                        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                    }
                }else{
                    // The server's message is shown, and the adapter is left unchanged.
                    BayramToastUtil.show(getActivity(),orderItemRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }

            }catch (NullPointerException npe){
                // A null body or null nested data ends here.
                BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !isAdded() || mRequestType != mOrderType){
                return;
            }
            // The footer switches to the error state only if it was added earlier; otherwise only
            // the toast is shown.
            if (mAdapter.hasFooter){
                mAdapter.footerType = SuccessOrderListAdapter.FooterType.ERROR;
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            }
            switch (error.getKind()){
                case NETWORK:
                    BayramToastUtil.show(getActivity(), R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    // 401 is not reported to the user here
                    if (error.getResponse().getStatus() != 401){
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
