/*
 * Shows a shopping cart as one flat list in which shop header rows and product rows are
 * interleaved, with the whole list handed in through setData. Binding writes each row's selection
 * state, shop name or database id into view tags. Checkbox and counter clicks read those tags
 * back, report the change to the owning CartFragment, and redraw the whole list. A shared onBind
 * flag silences the checked-change callback while binding sets a checkbox in code. A product's
 * specs are queried from the database each time its row is bound.
 */
package cn.lorrono.mall.adapter.shop;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.CartItem;
import cn.lorrono.mall.db.model.CartProduct;
import cn.lorrono.mall.db.model.CartSpecs;
import cn.lorrono.mall.fragment.CartFragment;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CartFragmentListAdapter extends RecyclerView.Adapter implements CompoundButton.OnCheckedChangeListener {

	/**
	 * True only while onBindViewHolder calls setChecked, so onCheckedChanged can tell a row being
	 * filled from a user tap.
	 */
	private boolean onBind;
    private CartFragment cartFragment;
    private LinearLayout mSpecLayout;

    /**
     * Mixed list: CartItem entries become header rows, and every other entry is cast to
     * CartProduct and shown as a product row.
     */
    private List<Object> mData=new ArrayList<>();

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBoxShop;
        UyTextView shopNameCartHeader;

        HeaderViewHolder(View itemView) {
            super(itemView);
            checkBoxShop = (CheckBox) itemView.findViewById(R.id.check_box_cart_header);
            // The adapter itself listens, so one onCheckedChanged serves both header and product
            // checkboxes, told apart by view id.
            checkBoxShop.setOnCheckedChangeListener(CartFragmentListAdapter.this);
            shopNameCartHeader = (UyTextView) itemView.findViewById(R.id.shop_name_cart_header);
        }
    }

    private class ProductViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView productImg;
        UyTextView name,  price;
        UyTextView removeItemCount,addItemCount;
        View productCounter;
        UyTextView productCount;
        CheckBox checkBoxProduct;
        LinearLayout specLayout;
        ProductViewHolder(View itemView) {
            super(itemView);
            productImg= (SimpleDraweeView) itemView.findViewById(R.id.product_img_cart_item);
            name = (UyTextView) itemView.findViewById(R.id.product_name_cart_item);
            price = (UyTextView) itemView.findViewById(R.id.product_price_cart_item);
            removeItemCount = (UyTextView) itemView.findViewById(R.id.btn_minus_product_counter_large);
            addItemCount = (UyTextView) itemView.findViewById(R.id.btn_plus_product_counter_large);
            productCounter = itemView.findViewById(R.id.cart_item_counter);
            productCount = (UyTextView) productCounter.findViewById(R.id.product_count_product_counter_large);
            checkBoxProduct= (CheckBox) itemView.findViewById(R.id.check_box_cart_item);
            specLayout= (LinearLayout) itemView.findViewById(R.id.cart_spec_layout);

            checkBoxProduct.setOnCheckedChangeListener(CartFragmentListAdapter.this);


            // Each counter button gets its own listener instance, and the listener branches on the
            // clicked view's id.
            addItemCount.setOnClickListener(new ProductCounterClickListener());
            removeItemCount.setOnClickListener(new ProductCounterClickListener());

        }
    }

    public CartFragmentListAdapter(CartFragment cartFragment) {
        this.cartFragment=cartFragment;
    }


    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // 4: shop header row, 2: product row
        switch (viewType){
            case 4:
                View viewHeader = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_cart_header, parent, false);
                holder = new HeaderViewHolder(viewHeader);
                break;
        	case 2:
                View viewProduct = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_cart_product, parent, false);
                holder = new ProductViewHolder(viewProduct);
                break;
        }
        return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof HeaderViewHolder){
            HeaderViewHolder headerViewHolder= (HeaderViewHolder) holder;
            CartItem shopItem= (CartItem) mData.get(position);

            // setChecked fires onCheckedChanged, so raising onBind first keeps the binding from
            // being reported as a user change.
            onBind = true;
            headerViewHolder.checkBoxShop.setChecked(shopItem.isSelected);
            onBind = false;

            // The shop name in the tag is what onCheckedChanged later passes to onHeaderChecked.
            headerViewHolder.checkBoxShop.setTag(shopItem.getShopName());
            headerViewHolder.shopNameCartHeader.setText(shopItem.getShopName());

        }else {
        	ProductViewHolder productViewHolder=(ProductViewHolder) holder;
        	CartProduct cartProduct= (CartProduct) mData.get(position);

            productViewHolder.name.setText(cartProduct.getName());
            productViewHolder.productImg.setImageURI(Uri.parse(cartProduct.getProductImg()));

            onBind = true;
            productViewHolder.checkBoxProduct.setChecked(cartProduct.isSelected);
            onBind = false;
            // The whole product object is the tag, so a tap can hand it straight to
            // onProductChecked.
            productViewHolder.checkBoxProduct.setTag(cartProduct);
            // Line total rather than unit price: for example, price 12.5 with count 3 gives 37.5,
            // which is shown as "37.50" inside the temp_price string.
            float  priceNew =  cartProduct.getPrice() * cartProduct.getProductCount();
            productViewHolder.price.setText(String.format(cartFragment.getActivity().getText(R.string.temp_price).toString(), String.format("%.2f", priceNew)));
            productViewHolder.productCount.setText(String.valueOf(cartProduct.getProductCount()));

            // Tagging with the database id lets the counter listener reload the product from
            // storage rather than read the list entry.
            productViewHolder.removeItemCount.setTag(((CartProduct) mData.get(position)).getId());
            productViewHolder.addItemCount.setTag(((CartProduct) mData.get(position)).getId());
            productViewHolder.productCount.setTag(((CartProduct) mData.get(position)).getId());

            mSpecLayout = productViewHolder.specLayout;
            // Rows are recycled, so the previous product's spec views are cleared before this
            // product's are added.
            mSpecLayout.removeAllViews();

            // The spec table is queried by product id on every bind; an empty result hides the
            // spec area entirely.
            List<CartSpecs> specses= CartSpecs.find(CartSpecs.class, "product_id=?", String.valueOf(((CartProduct) mData.get(position)).getProductId()));
			if(specses.size()==0){
				mSpecLayout.setVisibility(View.GONE);
			}else {
				mSpecLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i <specses.size() ; i++) {
					// Type "2" specs carry an image address shown in a drawee view; any other type
					// is shown as plain text.
					if ("2".equals(specses.get(i).getType())) {
						SimpleDraweeView iv = (SimpleDraweeView) cartFragment.getActivity().getLayoutInflater()
								.inflate(R.layout.item_order_spec_image, mSpecLayout, false);
						iv.setImageURI(Uri.parse(
								specses.get(i).getValue()));
						mSpecLayout.addView(iv);
					} else {
						UyTextView tv = (UyTextView) cartFragment.getActivity()
								.getLayoutInflater()
								.inflate(R.layout.item_order_spec_text, mSpecLayout, false);
						tv.setText(
								specses.get(i).getValue());
						mSpecLayout.addView(tv);
					}
					// For each spec, a "name:" label is added after its value view, so each spec
					// adds two children in that order.
					UyTextView tv = (UyTextView) cartFragment.getActivity()
							.getLayoutInflater()
							.inflate(R.layout.item_order_spec_text, mSpecLayout, false);
					tv.setText(specses.get(i).getName() + ":");
					mSpecLayout.addView(tv);
				}
			}
        }

	}

    @Override
    public int getItemViewType(int position) {
        // 4 marks a header and 2 a product, matching the cases in onCreateViewHolder.
        return mData.get(position) instanceof CartItem ? 4 : 2;

    }

	@Override
	public int getItemCount() {
		return mData.size();
	}

    public void setData(List<Object> data){
        // Stores the caller's list itself and does not notify; rows redraw only after a later
        // notify call.
        mData=data;
    }

   
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.check_box_cart_header:

                // Skips the change triggered by setChecked inside onBindViewHolder.
                if (!onBind) {

                    String changeShop = (String) buttonView.getTag();

                        cartFragment.onHeaderChecked(changeShop, isChecked);
                        // Rebinds every row so all checkboxes show whatever selection state the
                        // fragment now holds.
                        notifyDataSetChanged();

                }
                break;
            case R.id.check_box_cart_item:

                if (!onBind) {

                    CartProduct product = (CartProduct) buttonView.getTag();

                    cartFragment.onProductChecked(product, isChecked);

                    notifyDataSetChanged();

                }

                break;
        }
    }

    private class ProductCounterClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The tag is the product id set in onBindViewHolder, parsed back from its string form.
			long id = Long.parseLong(view.getTag().toString());
            // Reloads the product from the database, so the count changes from the stored value.
            CartProduct product = CartProduct.findById(CartProduct.class, id);

			switch (view.getId()) {
				case R.id.btn_plus_product_counter_large:
					product.setProductCount(product.getProductCount() + 1);
					product.save();
					// The new count is saved before the fragment is asked to refresh that shop and
					// product.
					cartFragment.refreshProductCount(product.getShopName(), product.getId());
					notifyDataSetChanged();
					break;
				case R.id.btn_minus_product_counter_large:
					// The count never goes below 1 here; pressing minus at 1 does nothing.
					if (product.getProductCount() > 1) {
						product.setProductCount(product.getProductCount() - 1);
						product.save();
						cartFragment.refreshProductCount(product.getShopName(), product.getId());
						notifyDataSetChanged();
					}
					break;
			}
		}

	}
}
