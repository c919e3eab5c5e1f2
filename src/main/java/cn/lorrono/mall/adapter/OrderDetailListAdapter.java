/*
 * Shows one order's details as a fixed list of four rows: payment info, the product list, the
 * recipient and invoice, then the price breakdown. setOrderDetail stores the order and refreshes
 * the list; until it is called, getItemCount returns 0, so no row is bound. getItemViewType maps
 * each position to a view type code. onCreateViewHolder builds the matching holder for that code,
 * and onBindViewHolder picks which fields to fill by checking the holder's class.
 */
package cn.lorrono.mall.adapter;

import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.OrderDetailActivity;
import cn.lorrono.mall.listener.ProductClickListener;
import cn.lorrono.mall.model.OrderDetailData;
import cn.lorrono.mall.model.OrderDetailGoods;
import cn.lorrono.mall.rest.model.Spec;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.widget.TextViewEx;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderDetailListAdapter extends RecyclerView.Adapter {

    /**
     * The activity supplies the inflater, strings, assets and context used while binding, and it
     * is handed to each product row's click listener.
     */
    private OrderDetailActivity mOrderDetailActivity;
    /**
     * Null until setOrderDetail is called; every bind branch reads from it.
     */
    private OrderDetailData mOrderDetail;

    public OrderDetailListAdapter(OrderDetailActivity orderDetailActivity) {
        mOrderDetailActivity = orderDetailActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 2, 4, 8 or 16, but getItemViewType only returns
        // those four for the four rows getItemCount allows.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 2:
                View payInfoContainer = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_order_detail_pay_info,
                                parent, false);
                holder = new PayInfoViewHolder(payInfoContainer);
                break;
            case 4:
                // The product row is a bare LinearLayout built in code with no children;
                // onBindViewHolder styles it and adds one inflated row per product.
                LinearLayout productContainer = new LinearLayout(mOrderDetailActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                productContainer.setLayoutParams(params);
                holder = new ProductContainerViewHolder(productContainer);
                break;
            case 8:
                View ownerContainer = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_order_owner_info_order_detail,
                                parent, false);
                holder = new OrderOwnerViewHolder(ownerContainer);
                break;
            case 16:
                View priceInfoContainer = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_order_price_info_order_detail,
                                parent, false);
                holder = new OrderPriceInfoViewHolder(priceInfoContainer);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PayInfoViewHolder) {
            PayInfoViewHolder payInfoViewHolder = (PayInfoViewHolder) holder;
            payInfoViewHolder.orderNumber.setText(mOrderDetail.getOrderNum());
            payInfoViewHolder.paymentType.setText(mOrderDetail.getPayMethod());
            payInfoViewHolder.orderState.setText(mOrderDetail.getState());
            // createTime is in seconds and is scaled to milliseconds. The multiply is done in long
            // because of the 1000L, so for example 1500000000 becomes 1500000000000 ms without int
            // overflow.
            Date date = new Date(mOrderDetail.getCreateTime().intValue() * 1000L);
            // A new formatter is built on each bind, using the device's default locale and time
            // zone.
            DateFormat formatter = new SimpleDateFormat("HH:mm  yyyy-MM-dd");
            String dateFormatted = formatter.format(date);
            payInfoViewHolder.orderDate.setText(dateFormatted);
        }
        else if (holder instanceof ProductContainerViewHolder) {
            ProductContainerViewHolder productContainerViewHolder =
                    (ProductContainerViewHolder) holder;
            LinearLayout productContainer = productContainerViewHolder.productContainer;
            // Background, padding and orientation are set again on every bind, since the container
            // is created in code with none of these.
            productContainer.setBackgroundResource(R.drawable.bg_comment);
            productContainer.setPadding(0, (int) DimenUtil.convertToPixelFromDip(mOrderDetailActivity, 10), 0,
                    (int) DimenUtil.convertToPixelFromDip(mOrderDetailActivity, 0));
            productContainer.setOrientation(LinearLayout.VERTICAL);
            // Clearing first is needed because a recycled holder still holds the product rows from
            // its last bind; without it, rows would pile up.
            productContainer.removeAllViews();
            for (OrderDetailGoods orderDetailGoods : mOrderDetail.getGoods()){
                View view = LayoutInflater.from(mOrderDetailActivity).inflate(
                        R.layout.item_order, productContainer, false);

                // The tag carries the goods id on the row view that is clicked, and the listener
                // gets the activity.
                view.setTag(orderDetailGoods.getGoodsId());
                view.setOnClickListener(new ProductClickListener(mOrderDetailActivity));
                final SimpleDraweeView productImg =
                        (SimpleDraweeView) view.findViewById(R.id.img_order);
                final UyTextView title = (UyTextView) view.findViewById(R.id.product_name_order);
                final UyTextView price = (UyTextView) view.findViewById(R.id.order_price);
                final UyTextView productCount = (UyTextView) view.findViewById(R.id.order_count);
                productImg.setImageURI(Uri.parse(orderDetailGoods.getImg()));
                title.setText(orderDetailGoods.getName());
                price.setText(String.format(mOrderDetailActivity.getText(R.string.temp_price).toString(),
                                orderDetailGoods.getPrice()));
                productCount.setText(
                        String.format(mOrderDetailActivity.getString(R.string.temp_count),
                                orderDetailGoods.getCount()));

                LinearLayout specLayout = (LinearLayout) view
                        .findViewById(R.id.order_spec_layout);
                // The spec area is cleared before its children are added.
                specLayout.removeAllViews();
                // With no specs, the spec area is hidden and the loop below adds nothing.
                if(orderDetailGoods.getSpecs().size() == 0) {
                    specLayout.setVisibility(View.GONE);
                }
                for(Spec spec : orderDetailGoods.getSpecs()) {
                    // Spec type "2" is shown as an image loaded from the first element of the
                    // spec's value list; every other type is shown as text from that same element.
                    // Both branches need the value list to be non-empty and its first element to
                    // be a String.
                    if("2".equals(spec.getType())) {
                        SimpleDraweeView specImage =
                                (SimpleDraweeView) mOrderDetailActivity.getLayoutInflater()
                                        .inflate(R.layout.item_order_spec_image, specLayout, false);
                        specImage.setImageURI(Uri.parse((String) spec.getValue().get(0)));
                        specLayout.addView(specImage);
                    }
                    else {
                        UyTextView textSpec =
                                (UyTextView) mOrderDetailActivity.getLayoutInflater()
                                        .inflate(R.layout.item_order_spec_text, specLayout, false);
                        textSpec.setText((String) spec.getValue().get(0));
                        specLayout.addView(textSpec);
                    }
                    // The name label is added after the value view, so within each spec the value
                    // comes first in child order, then "name:".
                    UyTextView specName =
                            (UyTextView) mOrderDetailActivity.getLayoutInflater()
                                    .inflate(R.layout.item_order_spec_text, specLayout, false);
                    specName.setText(spec.getName() + ":");
                    specLayout.addView(specName);
                }

                productContainer.addView(view);
            }

        }
        else if (holder instanceof OrderOwnerViewHolder) {
            OrderOwnerViewHolder ownerViewHolder = (OrderOwnerViewHolder) holder;
            ownerViewHolder.orderOwner.setText(mOrderDetail.getAddress().getName());
            ownerViewHolder.orderOwnerPhone.setText(mOrderDetail.getAddress().getMobile());
            // U+200F right-to-left marks are put before the address and between the address and
            // its detail part. The extra true argument goes to TextViewEx's own setText overload.
            ownerViewHolder.orderOwnerAddress.setText("\u200f" + mOrderDetail.getAddress().getAddress() + " \u200f" +
                    mOrderDetail.getAddress().getDetail(), true);
            // The typeface is loaded from the app's assets again on every bind of this row.
            ownerViewHolder.orderOwnerAddress.setTypeface(Typeface.createFromAsset(
                    mOrderDetailActivity.getAssets(),
                    "fonts/BayramTuT.otf"));

            // With no invoice title, a fixed literal is shown instead.
            if (mOrderDetail.getInvoiceTitle() != null) {
                ownerViewHolder.orderOwnerCheckInfo.setText(mOrderDetail.getInvoiceTitle());
            }
            else {
                ownerViewHolder.orderOwnerCheckInfo.setText("يوق");
            }
        }
        else if (holder instanceof OrderPriceInfoViewHolder) {
            OrderPriceInfoViewHolder orderPriceInfoViewHolder = (OrderPriceInfoViewHolder) holder;
            // The goods count is turned into a String before formatting, so the temp_count
            // template must accept a string argument here.
            orderPriceInfoViewHolder.totalProductCount.setText(
                    String.format(mOrderDetailActivity.getString(R.string.temp_count),
                    String.valueOf(mOrderDetail.getGoodsCount())));
            // The original price, coin amount, freight and real payment all use the same
            // temp_price template.
            orderPriceInfoViewHolder.orderOriginalPrice.setText(
                    String.format(mOrderDetailActivity.getString(R.string.temp_price), mOrderDetail.getPrice()));
            orderPriceInfoViewHolder.usedBayramMoney.setText(
                    String.format(mOrderDetailActivity.getString(R.string.temp_price), mOrderDetail.getBayramCoin()));
            orderPriceInfoViewHolder.freight.setText(
                    String.format(mOrderDetailActivity.getString(R.string.temp_price), mOrderDetail.getFreight()));
            orderPriceInfoViewHolder.payAmount.setText(
                    String.format(mOrderDetailActivity.getString(R.string.temp_price), mOrderDetail.getRealPay()));
        }
    }

    /**
     * Replaces the whole order and redraws all rows. Passing null makes getItemCount return 0 and
     * empties the list.
     */
    public void setOrderDetail(OrderDetailData orderDetail) {
        mOrderDetail = orderDetail;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions map to type codes 0→2 (pay info), 1→4 (products), 2→8 (owner), 3→16 (price).
        // These codes must match the cases in onCreateViewHolder.
        switch (position) {
            case 0:
                return 2;
            case 1:
                return 4;
            case 2:
                return 8;
            case 3:
                return 16;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        if (mOrderDetail != null) {
            // The row count is fixed at four whenever an order is set, however many products it
            // has; all products share row 1.
            return 4;
        }
        return 0;
    }

    /**
     * Caches the four text views of the payment-info layout so each bind skips findViewById.
     */
    private static class PayInfoViewHolder extends RecyclerView.ViewHolder {

        UyTextView orderNumber;
        UyTextView orderDate;
        UyTextView paymentType;
        UyTextView orderState;

        public PayInfoViewHolder(View itemView) {
            super(itemView);
            orderNumber = (UyTextView) itemView.findViewById(R.id.order_number);
            orderDate = (UyTextView) itemView.findViewById(R.id.order_date);
            paymentType = (UyTextView) itemView.findViewById(R.id.payment_type);
            orderState = (UyTextView) itemView.findViewById(R.id.order_state);
        }
    }

    private static class ProductContainerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout productContainer;

        public ProductContainerViewHolder(View itemView) {
            super(itemView);
            // The item view itself is the container, since onCreateViewHolder passes in the
            // LinearLayout it built.
            productContainer = (LinearLayout) itemView;
        }
    }

    /**
     * The phone field is a plain TextView and the address a TextViewEx, which accepts the
     * two-argument setText used in binding.
     */
    private static class OrderOwnerViewHolder extends RecyclerView.ViewHolder {

        UyTextView orderOwner;
        TextView orderOwnerPhone;
        TextViewEx orderOwnerAddress;
        UyTextView orderOwnerCheckInfo;

        public OrderOwnerViewHolder(View itemView) {
            super(itemView);
            orderOwner = (UyTextView) itemView.findViewById(R.id.order_owner);
            orderOwnerPhone = (TextView) itemView.findViewById(R.id.order_owner_phone);
            orderOwnerAddress = (TextViewEx) itemView.findViewById(R.id.order_owner_address);
            orderOwnerCheckInfo = (UyTextView) itemView.findViewById(R.id.order_owner_check_info);
        }
    }

    private static class OrderPriceInfoViewHolder extends RecyclerView.ViewHolder {

        UyTextView totalProductCount;
        UyTextView orderOriginalPrice;
        UyTextView usedBayramMoney;
        UyTextView freight;
        UyTextView labelPayAmount;
        UyTextView payAmount;

        public OrderPriceInfoViewHolder(View itemView) {
            super(itemView);
            totalProductCount = (UyTextView) itemView.findViewById(R.id.total_product_count);
            orderOriginalPrice = (UyTextView) itemView.findViewById(R.id.order_original_price);
            usedBayramMoney = (UyTextView) itemView.findViewById(R.id.used_bayram_money);
            freight = (UyTextView) itemView.findViewById(R.id.freight);
            labelPayAmount = (UyTextView) itemView.findViewById(R.id.label_pay_amount);
            payAmount = (UyTextView) itemView.findViewById(R.id.pay_amount);
        }
    }
}
