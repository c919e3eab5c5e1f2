/*
 * Picks the comment screen for an order passed in the intent. An order with several goods shows a
 * goods list; a single-goods order goes straight to the comment form, built from that goods plus
 * the order's number and comment id. A goods chosen from the list arrives as an
 * OrderItemSelectedEvent on the bus, which is handled only while resumed, and replaces the list
 * with the form on the back stack.
 */
package cn.lorrono.mall.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.OrderItemSelectedEvent;
import cn.lorrono.mall.fragment.CommentListFragment;
import cn.lorrono.mall.fragment.WriteCommentFragment;
import cn.lorrono.mall.model.OrderDetailData;
import cn.lorrono.mall.model.OrderItemDetail;

import com.squareup.otto.Subscribe;

/**
 * 写评论: an order of several goods lists them first (CommentListFragment); the chosen goods, or
 * the only one, gets the comment form (WriteCommentFragment).
 */
public class WriteCommentActivity extends StatisticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comment);

        OrderDetailData order = (OrderDetailData) getIntent().getSerializableExtra("OrderGoodsList");
        // A missing order or an empty goods list leaves the container empty instead of failing.
        if (order == null || order.getGoods() == null || order.getGoods().isEmpty()) {
            return;
        }
        // Replace, not add, and it runs on every creation, including recreation, so a restored
        // fragment is swapped for a fresh one instead of doubled.
        if (order.getGoods().size() > 1) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, CommentListFragment.newInstance(order), "CommentListFragment")
                    .commit();
        } else {
            // Wraps the single goods at index 0 with the order's comment id and order number, the
            // fields the form is built from.
            OrderItemDetail item = new OrderItemDetail();
            item.setCommentId(order.getCommentId());
            item.setOrderNumber(order.getOrderNum());
            item.setOrderDetailGoods(order.getGoods().get(0));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, WriteCommentFragment.newInstance(item), "WriteCommentFragment")
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onOrderItemSelected(OrderItemSelectedEvent event) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, WriteCommentFragment.newInstance(event.orderItemDetail), "WriteCommentFragment");
        // The back stack entry lets back return from the form to the goods list, so another item
        // can be commented on.
        transaction.addToBackStack("WriteCommentFragment");
        transaction.commit();
    }

    public void onBackButtonClick(View v) {
        onBackPressed();
    }
}
