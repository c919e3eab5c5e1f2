/*
 * Feeds the order-submission list: an address row at position 0, a delivery-title row at 1, one
 * row per delivery option, then one row per ordered product. Product index is position minus 2
 * minus the number of deliveries. The setters replace a whole list or value and rebind. The
 * address row starts its picker through the host activity and the take-self delivery row through
 * the fragment, both with request code 1, so each result returns to the component that started it.
 */
package cn.lorrono.mall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.AddressActivity;
import cn.lorrono.mall.activity.ChooseOrderAddressFragment;
import cn.lorrono.mall.activity.SelectTakeselfAddressActivity;
import cn.lorrono.mall.model.DefaultAddressData;
import cn.lorrono.mall.model.OrderProduct;
import cn.lorrono.mall.rest.model.DeliveryTypeRoot;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SubmitOrderListAdapter extends RecyclerView.Adapter {

    private static final int ITEM_VIEW_TYPE_PRODUCT = 2;
    private static final int ITEM_VIEW_TYPE_ADDRESS = 4;
    private static final int ITEM_VIEW_TYPE_BLANK_LINE = 8;
    private static final int ITEM_VIEW_TYPE_DELIVERY = 16;

    /**
     * Read only when no address is set, to decide whether the add-address prompt replaces the
     * address block.
     */
    private boolean mShowEmptyView;
    private DefaultAddressData mAddress;
    private List<OrderProduct> mProducts = new ArrayList<>();
    private List<DeliveryTypeRoot.Delivery> mDelivers = new ArrayList<>();
    private String mTakeselfPlace;
    /**
     * Used for strings, assets and intents, and cast to Activity when the address row is tapped,
     * so it must be an Activity.
     */
    private Context mContext;
    private ChooseOrderAddressFragment mfragment;

    public SubmitOrderListAdapter(Context context,ChooseOrderAddressFragment fragment) {
        mContext = context;
        mfragment=fragment;
    }

    @Override
    public int getItemCount() {
        // Zero with no products, even when deliveries exist. With 2 deliveries and 3 products
        // there are 3 products, 2 fixed rows and 2 deliveries, giving 7 rows.
        return mProducts.size() > 0 ? mProducts.size() + 2+mDelivers.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 deliveries, positions 2 and 3 (2 to size + 1) are deliveries and 4 to 6 are
        // products. With no deliveries, products start at 2.
        return position == 0 ? ITEM_VIEW_TYPE_ADDRESS :
                position == 1 ? ITEM_VIEW_TYPE_BLANK_LINE :
                        mDelivers.size()>0&&position>=2&&position<=mDelivers.size()+1?
                                ITEM_VIEW_TYPE_DELIVERY : ITEM_VIEW_TYPE_PRODUCT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only these four codes, so one case always assigns holder.
        RecyclerView.ViewHolder holder = null;
        View v;
        switch (viewType) {
            case ITEM_VIEW_TYPE_PRODUCT:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_order, parent, false);
                holder = new ProductViewHolder(v);
                break;
            case ITEM_VIEW_TYPE_ADDRESS:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_default_address, parent, false);
                holder = new AddressViewHolder(v);
                break;
            case ITEM_VIEW_TYPE_BLANK_LINE:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_select_delivery_title, parent, false);
                holder = new DeliverySelectHolder(v);
                break;
            case ITEM_VIEW_TYPE_DELIVERY:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_delivry, parent, false);
                holder = new DeliveryViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeliveryViewHolder) {
            final DeliveryViewHolder deliveyHolder = (DeliveryViewHolder) holder;
            deliveyHolder.tvName.setText(mDelivers.get(position-2).getName());
            // Type "2" marks the take-self option.
            boolean takeself = "2".equals(mDelivers.get(position-2).getType());
            // The take-self row shows the place chosen for it under its name.
            if (takeself && mTakeselfPlace != null) {
                deliveyHolder.tvName.append("\n" + mTakeselfPlace);
            }
            // Set or cleared on every bind because holders are reused; otherwise a row that once
            // showed take-self would keep opening the picker.
            if (takeself)
            deliveyHolder.tvName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SelectTakeselfAddressActivity.class);
                    // Started from the fragment so that its onActivityResult receives the chosen
                    // place.
                    mfragment.startActivityForResult(intent, 1);

                }
            });
            else
            deliveyHolder.tvName.setOnClickListener(null);

        }

        if (holder instanceof ProductViewHolder) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // With 2 deliveries, position 4 maps to product 0.
            int location=position-2-mDelivers.size();
            productViewHolder.productImg.setImageURI(Uri.parse(
                    mProducts.get(location).getProductImage()));
            productViewHolder.title.setText(mProducts.get(location).getProductName());
            // The price string is read as a float and rounded to two decimals before it fills the
            // template, so "12.5" shows as 12.50. A price Float.valueOf cannot read throws here.
            productViewHolder.price.setText(String.format(
                    mContext.getText(R.string.temp_price).toString(),
                    String.format("%.2f",
                            Float.valueOf(mProducts.get(location).getProductPrice()))));
            productViewHolder.productCount.setText(String.format(mContext.getString(R.string.temp_count),
                    mProducts.get(location).getProductCount()));
        } else if (holder instanceof AddressViewHolder) {
            AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
            // The whole row opens the address screen whether or not an address is set.
            addressViewHolder.itemView.setOnClickListener(new AddAddressClickListener(mContext));
            if (mAddress != null) {
                addressViewHolder.addressContainer.setVisibility(View.VISIBLE);
                addressViewHolder.emptyView.setVisibility(View.GONE);
                addressViewHolder.phoneNumber.setText(mAddress.getMobile());
                addressViewHolder.addressContent.setText(
                        mAddress.getAddress() + " " + mAddress.getDetail());
                addressViewHolder.addressContent.setTypeface(Typeface.createFromAsset(
                        mContext.getAssets(), "fonts/BayramTuT.otf"));
                addressViewHolder.userName.setText(mAddress.getName());
            } else if (mShowEmptyView) {
                // Reached only with no address and mShowEmptyView true. When both are unset,
                // neither block's visibility is touched, so the row keeps what a previous bind
                // set.
                addressViewHolder.addressContainer.setVisibility(View.GONE);
                addressViewHolder.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The list is stored without a copy. The whole list rebinds because product positions depend
     * on the delivery count.
     */
    public void setProducts(List<OrderProduct> products) {
        mProducts = products;
        notifyDataSetChanged();
    }

   public void setAddress(DefaultAddressData address) {
        mAddress = address;
        notifyDataSetChanged();
    }
	
	public void setDeliverys(List<DeliveryTypeRoot.Delivery> deliverys){
		mDelivers=deliverys;
        notifyDataSetChanged();
		}

    public void setTakeselfPlace(String place) {
        mTakeselfPlace = place;
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the address row, the only row that reads this flag.
     */
    public void showAddAddressView(boolean showEmptyView) {
        mShowEmptyView = showEmptyView;
        notifyItemChanged(0);
    }

    private static class AddressViewHolder extends RecyclerView.ViewHolder {
        View addressContainer, emptyView;
        UyTextView phoneNumber, userName, addressContent;

        AddressViewHolder(View itemView) {
            super(itemView);
            addressContainer = itemView.findViewById(R.id.address_container);
            emptyView = itemView.findViewById(R.id.empty_view);
            phoneNumber = (UyTextView) itemView.findViewById(R.id.tv_def_address_phone);
            userName = (UyTextView) itemView.findViewById(R.id.tv_def_address_user_name);
            addressContent = (UyTextView) itemView.findViewById(R.id.default_address_content);
        }
    }

    private static class ProductViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView productImg;
        UyTextView title, price, productCount;

        ProductViewHolder(View itemView) {
            super(itemView);
            productImg = (SimpleDraweeView) itemView.findViewById(R.id.img_order);
            title = (UyTextView) itemView.findViewById(R.id.product_name_order);
            price = (UyTextView) itemView.findViewById(R.id.order_price);
            productCount = (UyTextView) itemView.findViewById(R.id.order_count);
        }
    }

    private class AddAddressClickListener implements View.OnClickListener {
        private Context mContext;

        public AddAddressClickListener(Context context) {
            mContext = context;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, AddressActivity.class);
            // The getAddress extra is set to true, and the result goes to the context's activity
            // under request code 1.
            intent.putExtra("getAddress", true);
            ((Activity) mContext).startActivityForResult(intent, 1);
        }
    }

	private static class DeliveryViewHolder extends RecyclerView.ViewHolder {
	public RadioButton cbDelivery;
	public TextView tvName;
	
	public DeliveryViewHolder(View itemView) {
		super(itemView);
		cbDelivery = (RadioButton) itemView.findViewById(R.id.check_box_delivery);
		tvName = (TextView) itemView.findViewById(R.id.tv_name_delivery);
	     }
    }

	
	private class DeliverySelectHolder extends RecyclerView.ViewHolder {


		/**
		 * Holds the delivery-title row at position 1 and binds nothing.
		 */
		public DeliverySelectHolder(View itemView) {super(itemView);
		}

	} 
}
