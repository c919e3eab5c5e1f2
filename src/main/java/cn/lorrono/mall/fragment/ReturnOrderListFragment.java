/*
 * Lists the goods of one order, passed in as a serialized OrderDetailData argument, so the user
 * can pick one to return. The adapter reports a choice through onOrderItemSelected, which posts a
 * ReturnItemSelectedEvent on the shared bus. The fragment is registered on the bus only between
 * onResume and onPause.
 */
package cn.lorrono.mall.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.ReturnProductListAdapter;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ReturnItemSelectedEvent;
import cn.lorrono.mall.model.OrderDetailData;
import cn.lorrono.mall.model.ReturnOrderItem;
import cn.lorrono.mall.widget.LinearLayoutManager;

public class ReturnOrderListFragment extends StateFragment {
    /**
     * Bundle key under which newInstance stores the order and onCreate reads it back.
     */
    private static String ARG_ORDER_INFO = "orderInfo";
    public OrderDetailData mOrderDetailData;

    public static ReturnOrderListFragment newInstance(OrderDetailData data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_ORDER_INFO, data);
        ReturnOrderListFragment commentListFragment = new ReturnOrderListFragment();
        commentListFragment.setArguments(bundle);
        return commentListFragment;
    }

    public ReturnOrderListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mOrderDetailData stays null, and the list is shown with no goods set.
        if (getArguments() != null) {
            mOrderDetailData = (OrderDetailData) getArguments().getSerializable(ARG_ORDER_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_comment_list, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.list_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the fragment so it can call onOrderItemSelected.
        ReturnProductListAdapter returnProductListAdapter = new ReturnProductListAdapter(this);
        recyclerView.setAdapter(returnProductListAdapter);
        if (mOrderDetailData != null) {
            returnProductListAdapter.setGoods(mOrderDetailData);
        }
        return rootView;
    }

    /**
     * 发送事件广播
     * @param orderDetail
     */
    public void onOrderItemSelected (ReturnOrderItem orderDetail) {
        // Wraps the chosen item in an event and posts it on the bus.
        BusProvider.getInstance().post(new ReturnItemSelectedEvent(orderDetail));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is balanced by unregistration in onPause, so the fragment is on the
        // bus only while it is resumed.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
