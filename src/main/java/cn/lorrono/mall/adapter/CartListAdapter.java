/*
 * Shows the shopping cart as one flat list in which shop header rows (CartItem) and product rows
 * (CartProduct) are interleaved, with the row type chosen by the class of each element. Product
 * rows read their specs from the local database on every bind, and the plus and minus buttons
 * reload the product, change its count and save it there. Checkbox and counter events go to the
 * hosting CartActivity through onProductChecked, onHeaderChecked and refreshProductCount, after
 * which the whole list is redrawn. The onBind flag keeps the checkbox updates made during binding
 * from being reported as user clicks.
 */
package cn.lorrono.mall.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.CartActivity;
import cn.lorrono.mall.activity.CartItem;
import cn.lorrono.mall.db.model.CartProduct;
import cn.lorrono.mall.db.model.CartSpecs;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the checked-change listener for every header and product checkbox it creates, telling
 * them apart by view id.
 */
public class CartListAdapter extends RecyclerView.Adapter implements CompoundButton.OnCheckedChangeListener {

    /**
     * Must be a CartActivity, since it is cast to one for inflation and for every callback.
     */
    private Context mContext;

    /**
     * Reassigned to the spec layout of the product row being bound, so it only ever holds the most
     * recently bound row's layout.
     */
    private LinearLayout mSpecLayout;

    /**
     * Mixed list of CartItem headers and CartProduct rows; element order is the on-screen order.
     */
    private List<Object> mData = new ArrayList<>();

    /**
     * True only while bind code calls setChecked, so onCheckedChanged can ignore those changes.
     */
    private boolean onBind;

    public CartListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            // Type 2 is a product row and type 4 a shop header, matching getItemViewType.
            case 2:
                View itemProductView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_product, parent, false);
                viewHolder = new ProductViewHolder(itemProductView);
                break;
            case 4:
                View itemHeaderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_header, parent, false);
                viewHolder = new HeaderViewHolder(itemHeaderView);
                break;
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            CartItem cartItem = (CartItem) mData.get(position);
            // setChecked fires the listener when the state changes; raising onBind around it stops
            // a bind from calling the activity and starting another full redraw.
            onBind = true;
            headerViewHolder.checkBoxShop.setChecked(cartItem.isSelected);
            onBind = false;
            // The shop name on the tag tells onHeaderChecked which shop was toggled.
            headerViewHolder.checkBoxShop.setTag(cartItem.getShopName());
            headerViewHolder.shopNameCartHeader.setText(cartItem.getShopName());
        } else {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            CartProduct cartProduct = (CartProduct) mData.get(position);
            productViewHolder.name.setText(cartProduct.getName());
            productViewHolder.productImg.setImageURI(Uri.parse(cartProduct.getProductImg()));
            onBind = true;
            productViewHolder.checkBoxProduct.setChecked(cartProduct.isSelected);
            onBind = false;
            // The whole CartProduct goes on the tag for onProductChecked.
            productViewHolder.checkBoxProduct.setTag(cartProduct);
            // The line total is unit price times count, rounded to two decimals and then put into
            // temp_price; e.g. 12.5 times 3 shows "37.50".
            float totalProductPrice = (cartProduct.getPrice() * cartProduct.getProductCount());
            productViewHolder.price.setText(String.format(mContext.getText(R.string.temp_price).toString(), String.format("%.2f", totalProductPrice)));
            productViewHolder.productCount.setText(String.valueOf(cartProduct.getProductCount()));
            // All three counter views carry the cart row id so the click listener can reload the
            // product from the database.
            productViewHolder.removeItemCount.setTag(((CartProduct) mData.get(position)).getId());
            productViewHolder.addItemCount.setTag(((CartProduct) mData.get(position)).getId());
            productViewHolder.productCount.setTag(((CartProduct) mData.get(position)).getId());
            mSpecLayout = productViewHolder.specLayout;
            // Spec views from an earlier bind of this recycled row are removed before rebuilding.
            mSpecLayout.removeAllViews();
            int productId = ((CartProduct) mData.get(position)).getProductId();
            List<CartSpecs> cartSpecs = new ArrayList<>();
            // Specs are queried from the database by product id on every bind rather than taken
            // from the list data.
            cartSpecs = CartSpecs.find(CartSpecs.class, "product_id=?", String.valueOf(productId));
            if (cartSpecs.size() == 0) {
                mSpecLayout.setVisibility(View.GONE);
            } else {
                // the holder may have been recycled from a product without specs
                mSpecLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < cartSpecs.size(); i++) {
                    // Spec type "2" loads the value as an image URI; any other type shows the
                    // value as text.
                    if ("2".equals(cartSpecs.get(i).getType())) {
                        View convertView = ((CartActivity) mContext).getLayoutInflater().inflate(R.layout.item_order_spec_image, mSpecLayout, false);
                        SimpleDraweeView specImage = (SimpleDraweeView) convertView;
                        specImage.setImageURI(Uri.parse(cartSpecs.get(i).getValue()));
                        mSpecLayout.addView(specImage);
                    } else {
                        View convertView = ((CartActivity) mContext).getLayoutInflater().inflate(R.layout.item_order_spec_text, mSpecLayout, false);
                        UyTextView specText = (UyTextView) convertView;
                        specText.setText(cartSpecs.get(i).getValue());
                        mSpecLayout.addView(specText);
                    }
                    // The "name:" label is added after its value, so each spec gives a value view
                    // then its name view; e.g. specs color=red and size=L add red, color:, L,
                    // size: in that order.
                    View convertView = ((CartActivity) mContext).getLayoutInflater().inflate(R.layout.item_order_spec_text, mSpecLayout, false);
                    UyTextView specName = (UyTextView) convertView;
                    specName.setText(cartSpecs.get(i).getName() + ":");
                    mSpecLayout.addView(specName);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // CartItem elements are headers (4); anything else is treated as a product (2) and cast to
        // CartProduct in bind.
        return mData.get(position) instanceof CartItem ? 4 : 2;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Replaces the list reference without notifying; the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setData(List<Object> mData) {
        this.mData = mData;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (button.getId()) {

            // Product checkbox: hands the tagged product and its new state to the activity, then
            // redraws every row.
            case R.id.check_box_cart_item:
                if (!onBind) {
                    CartProduct cartProduct = (CartProduct) button.getTag();
                    ((CartActivity) mContext).onProductChecked(cartProduct, isChecked);
                    notifyDataSetChanged();
                }
                break;

            // Header checkbox: hands the shop name from the tag and the new state to the activity,
            // then redraws every row.
            case R.id.check_box_cart_header:
                if (!onBind) {
                    String shopName = (String) button.getTag();
                    ((CartActivity) mContext).onHeaderChecked(shopName, isChecked);
                    notifyDataSetChanged();
                }
                break;

        }
    }

    /**
     * Non-static so it can register the enclosing adapter as its checkbox listener.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBoxShop;
        UyTextView shopNameCartHeader;

        HeaderViewHolder(View itemView) {
            super(itemView);
            checkBoxShop = (CheckBox) itemView.findViewById(R.id.check_box_cart_header);
            checkBoxShop.setOnCheckedChangeListener(CartListAdapter.this);
            shopNameCartHeader = (UyTextView) itemView.findViewById(R.id.shop_name_cart_header);
        }

    }

    private class ProductViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBoxProduct;
        SimpleDraweeView productImg;
        UyTextView name, price, productCount, removeItemCount, addItemCount;
        View productCounter;
        LinearLayout specLayout;

        ProductViewHolder(View itemView) {
            super(itemView);

            productImg = (SimpleDraweeView) itemView.findViewById(R.id.product_img_cart_item);
            name = (UyTextView) itemView.findViewById(R.id.product_name_cart_item);
            price = (UyTextView) itemView.findViewById(R.id.product_price_cart_item);

            removeItemCount = (UyTextView) itemView.findViewById(R.id.btn_minus_product_counter_large);
            addItemCount = (UyTextView) itemView.findViewById(R.id.btn_plus_product_counter_large);
            productCounter = itemView.findViewById(R.id.cart_item_counter);
            // The count text is looked up inside the counter view rather than the whole row.
            productCount = (UyTextView) productCounter.findViewById(R.id.product_count_product_counter_large);

            checkBoxProduct = (CheckBox) itemView.findViewById(R.id.check_box_cart_item);
            checkBoxProduct.setOnCheckedChangeListener(CartListAdapter.this);

            // Two listener instances, but each tells the buttons apart by view id.
            addItemCount.setOnClickListener(new ProductCounterClickListener());
            removeItemCount.setOnClickListener(new ProductCounterClickListener());

            specLayout = (LinearLayout) itemView.findViewById(R.id.cart_spec_layout);
        }

    }

    private class ProductCounterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View buttonView) {

            // The tag set in bind is the CartProduct's id, parsed back to a long for the database
            // lookup.
            CartProduct cartProduct = CartProduct.findById(CartProduct.class, Long.parseLong(buttonView.getTag().toString()));

            switch (buttonView.getId()) {

                case R.id.btn_minus_product_counter_large:
                    // The count never drops below 1; pressing minus at 1 does nothing, with no
                    // save and no redraw.
                    if (cartProduct.getProductCount() > 1) {
                        cartProduct.setProductCount(cartProduct.getProductCount() - 1);
                        cartProduct.save();
                        ((CartActivity) mContext).refreshProductCount(cartProduct.getShopName(), cartProduct.getId());
                        notifyDataSetChanged();
                    }
                    break;

                case R.id.btn_plus_product_counter_large:
                    // Plus has no upper bound here; each press saves the new count and passes the
                    // shop name and id to the activity before redrawing.
                    cartProduct.setProductCount(cartProduct.getProductCount() + 1);
                    cartProduct.save();
                    ((CartActivity) mContext).refreshProductCount(cartProduct.getShopName(), cartProduct.getId());
                    notifyDataSetChanged();
                    break;

            }

        }

    }

}
