/*
 * Feeds a RecyclerView with a user's orders, one card per order listing its products, plus an
 * optional trailing footer row that shows loading, error-with-retry or end-of-list. The owning
 * CancelOrderFragment supplies the context, the string resources and the onRetry callback. The
 * public hasFooter and footerType fields let outside code switch the footer on and choose its
 * state. getItemCount and getItemViewType decide which slot is the footer, onCreateViewHolder
 * inflates the layout for each view type, and onBindViewHolder fills orders by their numeric state
 * and the footer by footerType.
 */
package cn.lorrono.mall.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.fragment.CancelOrderFragment;
import cn.lorrono.mall.listener.OrderClickListener;
import cn.lorrono.mall.listener.PayOrderButtonClickListener;
import cn.lorrono.mall.model.OrderItem;
import cn.lorrono.mall.model.OrderItemProduct;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CancelOrderListAdapter extends RecyclerView.Adapter {

    /**
     * When true and at least one order is loaded, one extra row is appended after the orders and
     * bound as the footer.
     */
    public boolean hasFooter = false;

    /**
     * Footer states: LOADING shows the progress layout, ERROR shows a retry button, END shows the
     * end-of-list text.
     */
    public enum FooterType {LOADING, ERROR, END}

    /**
     * Read on each footer bind, and reset to LOADING by the retry click; changing it does not by
     * itself rebind the footer.
     */
    public FooterType footerType = FooterType.LOADING;

    /**
     * Orders in display order; positions 0 to size-1 map straight to these items, and the footer,
     * if any, sits at index size.
     */
    private List<OrderItem> mOrderItems = new ArrayList<>();

    /**
     * Owning fragment, used for the context, string lookups and the onRetry callback.
     */
    private CancelOrderFragment mCancelOrderListAdapter;

    public CancelOrderListAdapter(CancelOrderFragment cancelOrderFragment) {
        mCancelOrderListAdapter = cancelOrderFragment;
    }

    /**
     * Appends the given page to the orders already held and redraws every row, so passing the same
     * list twice shows those orders twice.
     */
    public void setOrderItems(List<OrderItem> mOrderItems) {
        this.mOrderItems.addAll(mOrderItems);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {

            // View type 8 is the footer, which getItemViewType returns for the last slot.
            case 8:
                View itemFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
                viewHolder = new FooterViewHolder(itemFooter);
                break;

            // View type 2 is an order card.
            case 2:
                View order = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_item_order_activity, parent, false);
                viewHolder = new OrderViewHolder(order);
                break;

        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof OrderViewHolder) {

            final OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
            // New listeners are created on every bind, each given only the fragment's context.
            orderViewHolder.btnPay.setOnClickListener(new PayOrderButtonClickListener(mCancelOrderListAdapter.getContext()));
            orderViewHolder.itemView.setOnClickListener(new OrderClickListener(mCancelOrderListAdapter.getContext()));

            // The order state, taken as an int, picks the status label; only state 2 shows the pay
            // button, every other listed state hides it. Some states share one label, e.g. 3, 4
            // and 11 all show the same text, as do 8 and 9.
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

            }

            // The temp_price resource is used as a format pattern with the order's price as its
            // argument.
            orderViewHolder.totalPrice.setText(String.format(mCancelOrderListAdapter.getText(R.string.temp_price).toString(), mOrderItems.get(position).getPrice()));
            orderViewHolder.orderNumber.setText(mOrderItems.get(position).getOrderNum());
            // The order id is kept as the row view's tag.
            orderViewHolder.itemView.setTag(mOrderItems.get(position).getId());

            // Clears product rows left from whatever order this recycled holder showed before;
            // without it products would pile up across binds.
            orderViewHolder.orderContainer.removeAllViews();

            // One item_order row is inflated per product and added to the container in list order.
            for (OrderItemProduct orderItemProduct : mOrderItems.get(position).getGoods()) {

                View view = LayoutInflater.from(mCancelOrderListAdapter.getContext()).inflate(R.layout.item_order, orderViewHolder.orderContainer, false);
                SimpleDraweeView productImg = (SimpleDraweeView) view.findViewById(R.id.img_order);
                UyTextView title = (UyTextView) view.findViewById(R.id.product_name_order);
                UyTextView price = (UyTextView) view.findViewById(R.id.order_price);
                UyTextView productCount = (UyTextView) view.findViewById(R.id.order_count);

                productImg.setImageURI(Uri.parse(orderItemProduct.getImg()));
                title.setText(orderItemProduct.getName());
                price.setText(String.format(mCancelOrderListAdapter.getText(R.string.temp_price).toString(), orderItemProduct.getGoodsPrice()));
                // temp_count is a format pattern that receives the product count.
                productCount.setText(String.format(mCancelOrderListAdapter.getString(R.string.temp_count), orderItemProduct.getCount()));

                orderViewHolder.orderContainer.addView(view);

            }


        } else if (holder instanceof FooterViewHolder) {

            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

            // Each branch sets all three footer views, so a recycled footer never keeps a stale
            // mix of them.
            switch (footerType) {

                case END:
                    footerViewHolder.btnRetry.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.endText.setVisibility(View.VISIBLE);
                    break;

                case ERROR:
                    footerViewHolder.endText.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.btnRetry.setVisibility(View.VISIBLE);
                    footerViewHolder.btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Shows progress at once, asks the fragment to retry, then records
                            // LOADING so a later rebind keeps showing progress rather than the
                            // retry button.
                            view.setVisibility(View.GONE);
                            footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                            mCancelOrderListAdapter.onRetry();
                            footerType = FooterType.LOADING;
                        }
                    });
                    break;

                case LOADING:
                    footerViewHolder.btnRetry.setVisibility(View.GONE);
                    footerViewHolder.endText.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public int getItemCount() {
        // No orders yields 0 rows, so the footer never appears alone; otherwise the count is size
        // plus one when hasFooter is true, e.g. 5 orders with a footer gives 6.
        return mOrderItems.size() > 0 ? hasFooter ? mOrderItems.size() + 1 : mOrderItems.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With a footer the last position is type 8; e.g. 5 orders plus a footer makes position 5
        // the footer and positions 0 to 4 type 2.
        return hasFooter && getItemCount() - 1 == position ? 8 : 2;
    }

    /**
     * Holds the three footer views; each bind shows exactly one of them.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout loadingLayout;
        private UyTextView endText;
        private UyTextView btnRetry;

        FooterViewHolder(View itemView) {
            super(itemView);
            loadingLayout = (LinearLayout) itemView.findViewById(R.id.footer_loading_LinearLayout);
            endText = (UyTextView) itemView.findViewById(R.id.footer_end_UyTextView);
            btnRetry = (UyTextView) itemView.findViewById(R.id.footer_error_UyTextView);
        }

    }

    /**
     * Caches the card views; orderContainer receives one child row per product at bind time.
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

}
