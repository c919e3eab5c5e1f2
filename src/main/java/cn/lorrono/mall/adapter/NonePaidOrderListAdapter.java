/*
 * Lists orders, each with a status label, its goods and a pay button. An optional footer row at
 * the end shows a loading, error or end state. Callers set the public hasFooter and footerType
 * fields; the footer takes the last position only when hasFooter is true and at least one order
 * exists. For an order in state 2, the pay button carries the order id as its tag, and this
 * adapter's onClick opens OrderPayActivity with that id. The footer's retry button asks the
 * fragment to retry and sets footerType back to LOADING.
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
import cn.lorrono.mall.fragment.NonePaidOrderFragment;
import cn.lorrono.mall.listener.OrderClickListener;
import cn.lorrono.mall.listener.PayOrderButtonClickListener;
import cn.lorrono.mall.model.OrderItem;
import cn.lorrono.mall.model.OrderItemProduct;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NonePaidOrderListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * When true, one footer row is added after the orders. This only happens if the list is not
     * empty.
     */
    public boolean hasFooter = false;
    /**
     * Read only when the footer row is bound, so a change shows the next time that row is rebound.
     */
    public FooterType footerType = FooterType.LOADING;
    private NonePaidOrderFragment nonePaidOrderFragment;
    /**
     * Orders accumulate: setOrderItems appends and nothing here clears the list.
     */
    private List<OrderItem> mOrderItems = new ArrayList<>();

    public NonePaidOrderListAdapter(NonePaidOrderFragment nonePaidOrderFragment) {
        this.nonePaidOrderFragment = nonePaidOrderFragment;
    }


    @Override
    public void onClick(View v) {
        // The tag is the order id set on the pay button in the state-2 branch of onBindViewHolder.
        // parseInt throws if the tag's text is not a whole number.
        int orderId = Integer.parseInt(v.getTag().toString());

        Intent intent = new Intent(nonePaidOrderFragment.getContext(), OrderPayActivity.class);
        // OrderPayActivity receives the id as an int extra under the key "OrderId".
        intent.putExtra("OrderId", orderId);
        nonePaidOrderFragment.getContext().startActivity(intent);
    }


    public void setOrderItems(List<OrderItem> orderItems) {
        // Appends rather than replaces, then rebinds every row.
        mOrderItems.addAll(orderItems);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 2 is an order row and type 8 is the footer, matching getItemViewType.
        switch (viewType) {
            case 2:
                View order = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_item_order_activity, parent, false);
                holder = new OrderViewHolder(order);

                break;

            case 8:
                View itemFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
                holder = new FooterViewHolder(itemFooter);
                break;

        }
        return holder;
    }

    /**
     * Each state shows exactly one footer view: the loading layout, the retry button or the end
     * text.
     */
    public enum FooterType {
        LOADING,
        ERROR,
        END
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OrderViewHolder) {
            final OrderViewHolder orderViewHolder = (OrderViewHolder) holder;

            // This default pay listener is replaced in state 2, where the adapter itself becomes
            // the pay button's listener.
            orderViewHolder.btnPay.setOnClickListener(new PayOrderButtonClickListener(nonePaidOrderFragment.getContext()));
            orderViewHolder.itemView.setOnClickListener(new OrderClickListener(nonePaidOrderFragment.getContext()));
            // The state string is parsed to an int, and Integer.valueOf throws on text that is not
            // a number. A value that matches no case leaves the label and button as a recycled
            // holder last showed them.
            switch (Integer.valueOf(mOrderItems.get(position).getState())) {
                // Each case sets a fixed status label and decides whether the pay button shows.
                // States 3, 4 and 11 share one label, and so do states 8 and 9.
                case 0:
                    orderViewHolder.orderStatus.setText("نامەلۇم");
                    orderViewHolder.btnPay.setVisibility(View.GONE);
                    break;
                case 1:
                    orderViewHolder.orderStatus.setText("مال تەييارلىنىۋاتىدۇ");
                    orderViewHolder.btnPay.setVisibility(View.GONE);
                    break;
                // Only state 2 shows the pay button and puts the order id in its tag for onClick
                // to read.
                case 2:
                    orderViewHolder.orderStatus.setText("پۇل تۆلەنمىگەن");
                    orderViewHolder.btnPay.setVisibility(View.VISIBLE);
                    orderViewHolder.btnPay.setTag(mOrderItems.get(position).getId());  ///orderId
                    orderViewHolder.btnPay.setOnClickListener(this);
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
            orderViewHolder.totalPrice.setText(String.format(nonePaidOrderFragment.getText(R.string.temp_price).toString(), mOrderItems.get(position).getPrice()));
            orderViewHolder.orderNumber.setText(mOrderItems.get(position).getOrderNum());
            orderViewHolder.itemView.setTag(mOrderItems.get(position).getId());
            // The goods container is emptied first because holders are recycled. Without this, the
            // rows of earlier orders would pile up under this one.
            orderViewHolder.orderContainer.removeAllViews();

            // Each good gets its own inflated row. It is inflated against the container for layout
            // params but not attached, then added explicitly.
            for (OrderItemProduct orderItemProduct : mOrderItems.get(position).getGoods()) {
                View view = LayoutInflater.from(nonePaidOrderFragment.getContext()).inflate(R.layout.item_order, orderViewHolder.orderContainer, false);
                SimpleDraweeView productImg = (SimpleDraweeView) view.findViewById(R.id.img_order);
                UyTextView title = (UyTextView) view.findViewById(R.id.product_name_order);
                UyTextView price = (UyTextView) view.findViewById(R.id.order_price);
                UyTextView productCount = (UyTextView) view.findViewById(R.id.order_count);
                productImg.setImageURI(Uri.parse(orderItemProduct.getImg()));
                title.setText(orderItemProduct.getName());
                price.setText(String.format(nonePaidOrderFragment.getText(R.string.temp_price).toString(), orderItemProduct.getGoodsPrice()));
                productCount.setText(String.format(nonePaidOrderFragment.getString(R.string.temp_count), orderItemProduct.getCount()));

                orderViewHolder.orderContainer.addView(view);
            }
        } else if (holder instanceof FooterViewHolder) {

            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Every branch sets all three footer views because a recycled footer may still show a
            // previous state.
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
                    footerViewHolder.btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The loading view appears at once, before the fragment retries.
                            // Setting footerType to LOADING keeps the next rebind of the footer in
                            // the same state.
                            v.setVisibility(View.GONE);
                            footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                            nonePaidOrderFragment.onRetry();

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
        // For example, 5 orders with hasFooter give 6 rows, and 5 without it give 5. Zero orders
        // give 0 rows even when hasFooter is true.
        return mOrderItems.size() > 0 ? hasFooter ? mOrderItems.size() + 1 : mOrderItems.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the last position only when hasFooter is set. For example, with 6 rows,
        // position 5 is type 8.
        return hasFooter && getItemCount() - 1 == position ? 8 : 2;
    }


    /**
     * Holds the views of an order row. Its goods rows are added to orderContainer at bind time.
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

    /**
     * Holds the three footer views that onBindViewHolder switches between.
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

}
