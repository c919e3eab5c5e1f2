/*
 * Shows the comment list for one order, built from the OrderDetailData that newInstance stores in
 * the fragment's arguments. onCreate reads that data back, and onCreateView hands it to an
 * OrderDetailCommentListAdapter. When an order item is chosen, the fragment posts an
 * OrderItemSelectedEvent on the shared bus, and it stays registered with the bus only between
 * onResume and onPause.
 */
package cn.lorrono.mall.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.OrderDetailCommentListAdapter;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.OrderItemSelectedEvent;
import cn.lorrono.mall.model.OrderDetailData;
import cn.lorrono.mall.model.OrderItemDetail;
import cn.lorrono.mall.widget.LinearLayoutManager;

public class CommentListFragment extends StateFragment {

    /**
     * Bundle key that links newInstance with onCreate; both must use the same key for the order
     * data to be found.
     */
    private static String ARG_ORDER_INFO = "orderInfo";

    public OrderDetailData mOrderDetailData;

    public static CommentListFragment newInstance(OrderDetailData orderDetailData) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER_INFO, orderDetailData);
        CommentListFragment commentListFragment = new CommentListFragment();
        commentListFragment.setArguments(args);
        return commentListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments survive fragment re-creation, so the order data is read back here rather
            // than kept in a constructor.
            mOrderDetailData = (OrderDetailData) getArguments()
                    .getSerializable(ARG_ORDER_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_comment_list, container, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.list_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        OrderDetailCommentListAdapter commentListAdapter
                = new OrderDetailCommentListAdapter(this);
        recyclerView.setAdapter(commentListAdapter);

        // With no arguments the list is left empty, because no data is passed to the adapter.
        if (mOrderDetailData != null) {
            commentListAdapter.setGoods(mOrderDetailData);
        }

        return rootView;
    }

    /**
     * Posts the selected item on the bus so that any registered subscriber can react.
     */
    public void onOrderItemSelected(OrderItemDetail orderItemDetail) {
        BusProvider
                .getInstance()
                .post(new OrderItemSelectedEvent(orderItemDetail));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration pairs with unregister in onPause, so the fragment is only on the bus while
        // it is resumed.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
