/*
 * Lists the goods of a single order and reports the tapped one to ReturnOrderListFragment.
 * setGoods replaces the whole OrderDetailData and redraws the list. Each bound row gets a
 * ReturnOrderItem built from the order number, the order id and its own goods entry, stored as the
 * row's tag. A tap reads that tag back in OrderItemClickListener and hands it to the fragment's
 * onOrderItemSelected.
 */
package cn.lorrono.mall.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.fragment.ReturnOrderListFragment;
import cn.lorrono.mall.model.OrderDetailData;
import cn.lorrono.mall.model.OrderDetailGoods;
import cn.lorrono.mall.model.ReturnOrderItem;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 退货商品列表生成器
 *
 */
public class ReturnProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * setGoods replaces it as a whole; getItemCount and onBindViewHolder read its goods list by
	 * position.
	 */
	private OrderDetailData mData = new OrderDetailData();
	/**
	 * Supplies the price and count format strings and receives the selected item.
	 */
	private ReturnOrderListFragment mReturnOrderListFragment;

	static private class OrderViewHolder extends RecyclerView.ViewHolder {
		// 商品图片
		SimpleDraweeView productImg;
		UyTextView title;
		UyTextView price;
		UyTextView productCount;

		OrderViewHolder(View itemView) {

			super(itemView);

			// 绑定视图控件
			productImg = (SimpleDraweeView) itemView.findViewById(R.id.img_order);
			title = (UyTextView) itemView.findViewById(R.id.product_name_order);
			price = (UyTextView) itemView.findViewById(R.id.order_price);
			productCount = (UyTextView) itemView.findViewById(R.id.order_count);
		}
	}

	public ReturnProductListAdapter(ReturnOrderListFragment returnOrderListFragment) {
		mReturnOrderListFragment = returnOrderListFragment;
	}

	/**
	 * 生成商品列表视图
	 * @param parent 父滚动条
	 * @param viewType 视图类型
	 * @return 商品列表视图
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Only one row layout exists, so viewType is ignored.
		View productView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_order, parent, false);
		return new OrderViewHolder(productView);
	}

	/**
	 * 商品列表绑定component
	 * @param holder 视图容器
	 * @param position 位置
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		OrderViewHolder orderViewHolder = (OrderViewHolder) holder;

		// A new ReturnOrderItem per bind carries the order number, order id and goods entry for
		// the tapped row. The id text goes through Integer.parseInt, so it must be numeric.
		ReturnOrderItem itemDetail = new ReturnOrderItem();
		itemDetail.setOrderNumber(mData.getOrderNum());
		itemDetail.setOrderId(Integer.parseInt(mData.getId()));
		itemDetail.setOrderDetailGoods(mData.getGoods().get(position));

		// The tag lets the click listener find the tapped goods without tracking the position.
		orderViewHolder.itemView.setTag(itemDetail);

		// 单击事件
		orderViewHolder.itemView.setOnClickListener(new OrderItemClickListener());
		// 设置商品图片
		orderViewHolder.productImg.setImageURI(Uri.parse(mData.getGoods().get(position).getImg()));
		//	设置商品名
		orderViewHolder.title.setText(mData.getGoods().get(position).getName());
		// 设置价格
		orderViewHolder.price.setText(String.format(mReturnOrderListFragment.getText(R.string.temp_price).toString(), mData.getGoods().get(position).getPrice()));
		// 商品数量
		orderViewHolder.productCount.setText(String.format(mReturnOrderListFragment.getString(R.string.temp_count), mData.getGoods().get(position).getCount()));

	}

	/**
	 * 获得商品数量
	 * @return 商品数量
	 */
	@Override
	public int getItemCount() {

		return mData.getGoods().size();
	}

	/**
	 * 设置商品
	 * @param data 订单详情
	 */
	public void setGoods(OrderDetailData data) {

		// Replaces rather than appends, and notifyDataSetChanged rebinds every row from the new
		// data.
		mData = data;
		notifyDataSetChanged();
	}

	/**
	 * 订单点击监听器
	 */
	private class OrderItemClickListener implements View.OnClickListener {

		/**
		 * 重写单击事件
		 * @param v 单击的视图
		 */
		@Override
		public void onClick(View v) {

			// The cast relies on onBindViewHolder having tagged the row with a ReturnOrderItem.
			ReturnOrderItem orderItemDetail = (ReturnOrderItem) v.getTag();
			// 通知碎片选中的商品
			mReturnOrderListFragment.onOrderItemSelected(orderItemDetail);
		}
	}

}
