/*
 * Shows suggested products as cards under a single header row in a RecyclerView. getItemViewType
 * marks position 0 as the header (type 4) and every other position as a product (type 2), and
 * onBindViewHolder shifts positions down by one to index mProducts. setProducts appends products
 * and reports only the newly inserted rows, so existing cards are not rebound. Each card shows a
 * struck-through market price next to the selling price when the market price is above zero.
 */
package cn.lorrono.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.listener.ProductClickListener;
import cn.lorrono.mall.model.Product;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * the adapter adapts suggested products to a list
 *
 * 列表显示推荐商品的适配器
 */
public class ProductDetailSuggestedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Only setProducts adds to it; product i is drawn at position i + 1.
	 */
	private List<Product> mProducts = new ArrayList<>();

	/**
	 * Used for the click listener, the dip-to-pixel conversion and the price format string.
	 */
	private Context mContext;

	public ProductDetailSuggestedListAdapter(Context context) {

		mContext = context;
	}

	/**
	 * 创建视图，若是商品就创建商品布局，若是头部，就创建头部布局
	 * @param parent 父滚动条
	 * @param viewType 视图类型
	 * @return 视图
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		final RecyclerView.ViewHolder holder;

		if (viewType == 2) {
			// Product
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_product_card_2, parent, false);
			holder = new ProductViewHolder(v);
		} else if (viewType == 4) {
			// Header
			View footerLoading = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_suggested_products_head, parent, false);
			holder = new HeaderViewHolder(footerLoading);
		} else {
			// Any type other than 2 or 4 yields a null holder.
			holder = null;
		}

		return holder;

	}

	/**
	 * 绑定商品视图
	 * @param holder 视图容器
	 * @param position 位置
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		if (holder instanceof ProductViewHolder) {
			final ProductViewHolder productViewHolder = (ProductViewHolder) holder;

			// 第 0 位是头部，商品从第 1 位开始
			int index = position - 1;

			// Each bind installs a fresh listener and tags the row with the product id, so a
			// recycled card never keeps an earlier product's id.
			productViewHolder.itemView.setOnClickListener(new ProductClickListener(mContext));

			productViewHolder.itemView.setTag(mProducts.get(index).getId());

			RelativeLayout.LayoutParams params;

			// The market price is text parsed as a float. A value such as "0" takes the centered
			// layout, and non-numeric text throws NumberFormatException.
			if (Float.parseFloat(mProducts.get(index).getMarketPrice()) > 0) {
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.BELOW, R.id.item_product_image);
				// The 10dp right margin is converted to pixels for the current screen density
				// before use.
				params.setMargins(0, 0, (int) DimenUtil.convertToPixelFromDip(mContext, 10f), 0);
				productViewHolder.discountedPrice.setLayoutParams(params);

				productViewHolder.price.setVisibility(View.VISIBLE);
				// The strike-through flag is combined with the discounted price view's paint flags
				// and applied to the market price view.
				productViewHolder.price.setPaintFlags(productViewHolder.discountedPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				productViewHolder.price.setText(String.format(mContext.getText(R.string.temp_price).toString(), mProducts.get(index).getMarketPrice()));
			} else {
				// New layout params are built in both branches because a recycled card may still
				// carry the right-aligned params from an earlier product.
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.BELOW, R.id.item_product_image);
				productViewHolder.discountedPrice.setLayoutParams(params);

				// Hidden here and made visible in the other branch, since a recycled card may have
				// shown it before.
				productViewHolder.price.setVisibility(View.GONE);
			}

			productViewHolder.discountedPrice.setText(String.format(mContext.getText(R.string.temp_price).toString(), mProducts.get(index).getPrice()));
			productViewHolder.productImg.setImageURI(Uri.parse(mProducts.get(index).getImg()));
			productViewHolder.title.setText(mProducts.get(index).getName());
		}

	}

	/**
	 * 获得列表项数(无商品时为零，否则为商品数+1，多出的一项是头部)
	 * @return 产品数+1
	 */
	@Override
	public int getItemCount() {

		return mProducts.size() > 0 ? mProducts.size() + 1 : 0;
	}

	/**
	 * 增加推荐商品
	 * @param products 推荐商品列表
	 */
	public void setProducts(List<Product> products) {

		// The first products also bring the header row. Example: adding 3 to 2 products inserts
		// rows 3 to 5 of the 6.
		int count = getItemCount();
		mProducts.addAll(products);
		notifyItemRangeInserted(count, getItemCount() - count);
	}

	/**
	 * 获得视图类型 若为第一个为HEADER，其他为PRODUCT
	 * @param position 位置
	 * @return 视图类型
	 */
	@Override
	public int getItemViewType(int position) {

		return position == 0 ? 4 : 2;
	}

	/**
	 * 产品视图
	 */
	private static class ProductViewHolder extends RecyclerView.ViewHolder {

		// 视图控件
		SimpleDraweeView productImg;
		UyTextView title;
		UyTextView price;
		UyTextView discountedPrice;

		/**
		 * ProductViewHolder构造函数
		 * 获得商品上的控件
		 * @param itemView 视图
		 */
		ProductViewHolder(View itemView) {

			super(itemView);

			productImg = (SimpleDraweeView) itemView.findViewById(R.id.item_product_image);
			title = (UyTextView) itemView.findViewById(R.id.item_product_title);
			price = (UyTextView) itemView.findViewById(R.id.item_product_price);
			discountedPrice = (UyTextView) itemView.findViewById(R.id.item_product_discounted_price);
		}
	}

	/**
	 * 头部视图
	 */
	private static class HeaderViewHolder extends RecyclerView.ViewHolder {

		/**
		 * The header layout is static, so onBindViewHolder binds nothing to it.
		 */
		HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}
}
