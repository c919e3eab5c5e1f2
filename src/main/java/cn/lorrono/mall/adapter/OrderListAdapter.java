/*
 * Shows a paged list of orders in a RecyclerView, each order row listing its products and their
 * specs, optionally followed by one footer row for loading, error or end of list. The owning
 * AllOrderFragment appends pages through setOrderItems and drives the footer through the public
 * hasFooter and footerType fields, which take effect on the next bind. The fragment also supplies
 * the context, the string resources and the retry callback. Order rows use view type 2 and the
 * footer uses 8, chosen by getItemViewType and built by onCreateViewHolder. The pay button of an
 * order in state 2 routes its taps to this adapter's onClick, which opens OrderPayActivity.
 */
package cn.lorrono.mall.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.OrderPayActivity;
import cn.lorrono.mall.fragment.AllOrderFragment;
import cn.lorrono.mall.listener.OrderClickListener;
import cn.lorrono.mall.listener.PayOrderButtonClickListener;
import cn.lorrono.mall.model.OrderItem;
import cn.lorrono.mall.model.OrderItemProduct;
import cn.lorrono.mall.rest.model.Spec;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

// 生成该订单列表的适配器
public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	/**
	 * Grows with every setOrderItems call and is never cleared here, so positions 0 to size-1 are
	 * orders and the footer, if any, sits at size.
	 */
	private List<OrderItem> mOrderItems = new ArrayList<>();
	/**
	 * Provides the Context for inflating views and starting activities, the price and count format
	 * strings, and onRetry for the footer.
	 */
	private AllOrderFragment mAllOrderFragment;
	/**
	 * Read by getItemCount and getItemViewType; changing it does not notify the adapter by itself.
	 */
	public boolean hasFooter = false;
	/**
	 * Read only when the footer row is bound, so a new value shows after that row is rebound; the
	 * retry handler resets it to LOADING.
	 */
	public FooterType footerType = FooterType.LOADING;


	/**
	 * Holds one order row; orderContainer receives one inflated item_order view per product at
	 * bind time.
	 */
	private static class OrderViewHolder extends RecyclerView.ViewHolder {
		ViewGroup orderContainer;
		UyTextView orderNumber;
		UyTextView totalPrice;
		UyTextView orderStatus;
		View btnPay;

		public OrderViewHolder(View itemView) {
			super(itemView);

			orderContainer = (ViewGroup) itemView.findViewById(R.id.order_container);
			orderNumber = (UyTextView) itemView.findViewById(R.id.order_number);
			totalPrice = (UyTextView) itemView.findViewById(R.id.total_product_price);
			orderStatus = (UyTextView) itemView.findViewById(R.id.order_state);
			btnPay = itemView.findViewById(R.id.btn_order_pay);
		}
	}

	// 底栏视图
	private static class FooterViewHolder extends RecyclerView.ViewHolder {
		private UyTextView endText;
		private LinearLayout loadingLayout;
		private UyTextView btnRetry;

		/**
		 * onBindViewHolder makes exactly one of the three looked-up children visible, according to
		 * footerType.
		 */
		FooterViewHolder(View itemView) {
			super(itemView);

			loadingLayout = (LinearLayout) itemView.findViewById(R.id.footer_loading_LinearLayout);
			endText = (UyTextView) itemView.findViewById(R.id.footer_end_UyTextView);
			btnRetry = (UyTextView) itemView.findViewById(R.id.footer_error_UyTextView);
		}
	}

	public OrderListAdapter(AllOrderFragment allOrderFragment) {

		mAllOrderFragment = allOrderFragment;
	}

	/**
	 * 单击监听
	 * @param v 触发监听事件的视图
	 */
	@Override
	public void onClick(View v) {
		// 调到付款界面
		int orderId = Integer.parseInt(v.getTag().toString());

		// The id comes from the tag that onBindViewHolder sets on state-2 rows, read as text and
		// parsed, so a tag of 57 gives 57; it then travels as the int extra "OrderId" to
		// OrderPayActivity.
		Intent intent = new Intent(mAllOrderFragment.getContext(), OrderPayActivity.class);
		intent.putExtra("OrderId", orderId);
		mAllOrderFragment.getContext().startActivity(intent);

	}

	/**
	 * Each constant maps to one visible footer child.
	 */
	public enum FooterType {
		LOADING,
		ERROR,
		END
	}

	/**
	 * Appends rather than replaces, so each call adds a page after the existing orders;
	 * notifyDataSetChanged rebinds every row, the footer included.
	 */
	public void setOrderItems(List<OrderItem> orderItems) {

		mOrderItems.addAll(orderItems);
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		final RecyclerView.ViewHolder holder;

		// Type 2 comes from getItemViewType for order rows and 8 for the footer; any other value
		// yields a null holder.
		switch (viewType) {
			case 2:
				View order = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_order_item_order_activity, parent, false);
				holder = new OrderViewHolder(order);
				break;
			case 8:
				// Footer（加载更多）
				final View itemFooter = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.list_footer, parent, false);
				holder = new FooterViewHolder(itemFooter);
				break;
			default:
				holder = null;
				break;
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		// 订单列表
		if (holder instanceof OrderViewHolder) {
			final OrderViewHolder orderViewHolder = (OrderViewHolder) holder;

			// Both listeners are set again on every bind because holders are recycled; for state 2
			// the pay listener set here is replaced below by this adapter.
			orderViewHolder.btnPay.setOnClickListener(new PayOrderButtonClickListener(mAllOrderFragment.getContext()));
			orderViewHolder.itemView.setOnClickListener(new OrderClickListener(mAllOrderFragment.getContext()));

			// Each state code picks a status label. Only code 2 shows the pay button, tags it with
			// the order id and hands its clicks to onClick. Codes 3, 4 and 11 share one label, as
			// do 8 and 9.
			switch (Integer.valueOf(mOrderItems.get(position).getState())) {
				case 0:
					orderViewHolder.orderStatus.setText("نامەلۇم");
					orderViewHolder.btnPay.setVisibility(View.GONE);
					break;
				case 1:
					orderViewHolder.orderStatus.setText("مال تەييارلىنىۋاتىدۇ");
					orderViewHolder.btnPay.setVisibility(View.GONE);
					break;
				case 2:
					orderViewHolder.orderStatus.setText("پۇل تۆلەنمىگەن");
					orderViewHolder.btnPay.setVisibility(View.VISIBLE);
					orderViewHolder.btnPay.setTag(mOrderItems.get(position).getId());
					orderViewHolder.btnPay.setOnClickListener(OrderListAdapter.this);
					break;
				case 3:
				case 4:
				case 11:
					orderViewHolder.orderStatus.setText("يەتكۈزۈلۈۋاتىدۇ");
					orderViewHolder.btnPay.setVisibility(View.GONE);
					break;
				case 5:
					orderViewHolder.orderStatus.setText("بىكار قىلىنغان");
					orderViewHolder.btnPay.setVisibility(View.GONE);
					break;
				case 6:
					orderViewHolder.orderStatus.setText("مۇۋەپپەقىيەتلىك بولدى");
					orderViewHolder.btnPay.setVisibility(View.GONE);
					break;
				case 7:
					orderViewHolder.orderStatus.setText("پۇل قايتۇرۇلدى");
					orderViewHolder.btnPay.setVisibility(View.GONE);
					break;
				case 8:
				case 9:
					orderViewHolder.orderStatus.setText("قىسمەن مال ئەۋەتىلدى");
					orderViewHolder.btnPay.setVisibility(View.GONE);
					break;
				case 10:
					orderViewHolder.orderStatus.setText("قىسمەن پۇل قايتۇرۇلدى");
					orderViewHolder.btnPay.setVisibility(View.GONE);
					break;
				default:
					break;
			}

			// The order's price is passed through the temp_price format string.
			orderViewHolder.totalPrice.setText(String.format(mAllOrderFragment.getText(R.string.temp_price).toString(), mOrderItems.get(position).getPrice()));

			orderViewHolder.orderNumber.setText(mOrderItems.get(position).getOrderNum());
			// The row's tag is reset to the order id on each bind, so a recycled row never keeps a
			// previous order's id.
			orderViewHolder.itemView.setTag(mOrderItems.get(position).getId());

			// Clearing first is required because a recycled holder still contains the previous
			// order's product views; without it, products from both orders would stack up.
			orderViewHolder.orderContainer.removeAllViews();
			// Each product gets its own inflated item_order view, which is attached to the
			// container only after its fields are filled.
			for (OrderItemProduct orderItemProduct : mOrderItems.get(position).getGoods()) {
				View view = LayoutInflater.from(mAllOrderFragment.getContext())
						.inflate(R.layout.item_order, orderViewHolder.orderContainer, false);

				SimpleDraweeView productImg = (SimpleDraweeView) view.findViewById(R.id.img_order);
				UyTextView title = (UyTextView) view.findViewById(R.id.product_name_order);
				UyTextView price = (UyTextView) view.findViewById(R.id.order_price);
				UyTextView productCount = (UyTextView) view.findViewById(R.id.order_count);

				productImg.setImageURI(Uri.parse(orderItemProduct.getImg()));
				title.setText(orderItemProduct.getName());
				price.setText(String.format(mAllOrderFragment.getText(R.string.temp_price).toString(), orderItemProduct.getGoodsPrice()));
				productCount.setText(String.format(mAllOrderFragment.getString(R.string.temp_count), orderItemProduct.getCount()));

				LinearLayout specLayout = (LinearLayout) view.findViewById(R.id.order_spec_layout);
				specLayout.removeAllViews();
				// With no specs the strip is hidden, and the loop below adds nothing.
				if (orderItemProduct.getSpecs().size() == 0)
					specLayout.setVisibility(View.GONE);
				// For each spec the value view is added first, then the name view with a trailing
				// colon, for example a value "Red" followed by "Color:". Only the first entry of
				// getValue is shown.
				for (Spec spec : orderItemProduct.getSpecs()) {
					// 类型 "2" 为图片规格
					if ("2".equals(spec.getType())) {
						// For image specs the first value is used as the image URI.
						SimpleDraweeView specImage = (SimpleDraweeView) mAllOrderFragment.getActivity().getLayoutInflater().inflate(R.layout.item_order_spec_image, specLayout, false);
						specImage.setImageURI(Uri.parse(spec.getValue().get(0)));
						specLayout.addView(specImage);
					} else {
						UyTextView textSpec = (UyTextView) mAllOrderFragment.getActivity().getLayoutInflater().inflate(R.layout.item_order_spec_text, specLayout, false);
						textSpec.setText(spec.getValue().get(0));
						specLayout.addView(textSpec);
					}
					UyTextView specName = (UyTextView) mAllOrderFragment.getActivity().getLayoutInflater().inflate(R.layout.item_order_spec_text, specLayout, false);
					specName.setText(spec.getName() + ":");
					specLayout.addView(specName);
				}

				orderViewHolder.orderContainer.addView(view);
			}
		} else if (holder instanceof FooterViewHolder) {
			final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

			// Each state shows exactly one of the retry button, the end text and the loading
			// layout.
			switch (footerType) {
				case LOADING:
					footerViewHolder.btnRetry.setVisibility(View.GONE);
					footerViewHolder.endText.setVisibility(View.GONE);
					footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
					break;

				case ERROR:
					footerViewHolder.endText.setVisibility(View.GONE);
					footerViewHolder.loadingLayout.setVisibility(View.GONE);
					footerViewHolder.btnRetry.setVisibility(View.VISIBLE);
					// Retry switches the footer to loading in place without a rebind and asks the
					// fragment to reload. It also sets footerType to LOADING, so a later rebind
					// keeps showing loading rather than the error.
					footerViewHolder.btnRetry.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							v.setVisibility(View.GONE);
							footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
							mAllOrderFragment.onRetry();
							footerType = FooterType.LOADING;
						}
					});
					break;

				case END:
					footerViewHolder.btnRetry.setVisibility(View.GONE);
					footerViewHolder.loadingLayout.setVisibility(View.GONE);
					footerViewHolder.endText.setVisibility(View.VISIBLE);
					break;
			}
		}

	}

	@Override
	public int getItemCount() {

		// No orders means no rows at all, even with hasFooter set; otherwise the footer adds one,
		// so 3 orders with a footer give 4 rows.
		return (mOrderItems.size() > 0 ? (hasFooter ? mOrderItems.size() + 1 : mOrderItems.size()) : 0);
	}

	@Override
	public int getItemViewType(int position) {

		// Only the last position becomes the footer, and only when hasFooter is true. With 3
		// orders and a footer, position 3 gives 8 and positions 0 to 2 give 2.
		return (hasFooter && getItemCount() - 1 == position) ? 8 : 2;
	}


}
