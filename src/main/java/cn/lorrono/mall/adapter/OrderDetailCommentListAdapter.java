/*
 * Shows the goods of one order, with every row using the same layout. Binding a row builds an
 * OrderItemDetail from the order's comment id, its order number and that row's good, and stores it
 * as the row's tag. Clicking the row passes that object to the fragment's onOrderItemSelected.
 * setGoods replaces the whole order data and rebinds every row.
 */
package cn.lorrono.mall.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.fragment.CommentListFragment;
import cn.lorrono.mall.model.OrderDetailData;
import cn.lorrono.mall.model.OrderDetailGoods;
import cn.lorrono.mall.model.OrderItemDetail;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class OrderDetailCommentListAdapter extends RecyclerView.Adapter {
    /**
     * Holds a new OrderDetailData until setGoods replaces it.
     */
    private OrderDetailData mData = new OrderDetailData();
    private CommentListFragment mCommentListFragment;

    public OrderDetailCommentListAdapter(CommentListFragment commentListFragment) {
        mCommentListFragment = commentListFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same layout is inflated for every row, whatever viewType is passed in.
        View productView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        return new OrderViewHolder(productView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
        // A new OrderItemDetail is built on every bind, so each row's tag matches the good at that
        // position.
        OrderItemDetail orderItemDetail = new OrderItemDetail();
        orderItemDetail.setCommentId(mData.getCommentId());
        orderItemDetail.setOrderNumber(mData.getOrderNum());
        // Each element of getGoods is cast to OrderDetailGoods, so the list must hold only that
        // type.
        orderItemDetail.setOrderDetailGoods((OrderDetailGoods) mData.getGoods().get(position));
        orderViewHolder.itemView.setTag(orderItemDetail);
        orderViewHolder.itemView.setOnClickListener(new OrderItemClickListener());
        orderViewHolder.productImg.setImageURI(Uri.parse(((OrderDetailGoods) mData.getGoods().get(position)).getImg()));
        orderViewHolder.title.setText(((OrderDetailGoods) mData.getGoods().get(position)).getName());
        orderViewHolder.price.setText(String.format(mCommentListFragment.getText(R.string.temp_price).toString(), ((OrderDetailGoods) mData.getGoods().get(position)).getPrice()));
        orderViewHolder.productCount.setText(String.format(mCommentListFragment.getString(R.string.temp_count), ((OrderDetailGoods) mData.getGoods().get(position)).getCount()));
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets type 2 and all others get type 4. onCreateViewHolder builds the same
        // holder for both.
        if (position == 0) {
            return 2;
        } else {
            return 4;
        }
    }

    @Override
    public int getItemCount() {
        // One row per good in the current order data.
        return mData.getGoods().size();
    }

    public void setGoods(OrderDetailData goods) {
        // The reference is replaced, not appended to, so only the latest order's goods are shown.
        mData = goods;

        notifyDataSetChanged();
    }

    /**
     * An inner, non-static class so it can reach mCommentListFragment. It reads back the tag set
     * in onBindViewHolder.
     */
    private class OrderItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            OrderItemDetail orderItemDetail = (OrderItemDetail) v.getTag();
            mCommentListFragment.onOrderItemSelected(orderItemDetail);
        }
    }

    private static class OrderViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView productImg;
        UyTextView title;
        UyTextView price;
        UyTextView productCount;

        OrderViewHolder(View itemView) {
            super(itemView);
            productImg = (SimpleDraweeView) itemView.findViewById(R.id.img_order);
            title = (UyTextView) itemView.findViewById(R.id.product_name_order);
            price = (UyTextView) itemView.findViewById(R.id.order_price);
            productCount = (UyTextView) itemView.findViewById(R.id.order_count);
        }
    }
}
