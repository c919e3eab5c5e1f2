/*
 * Feeds a RecyclerView with order cards followed by an optional load-more footer, drawing from a
 * list of orders that only grows. Each order card maps its numeric state to a fixed status label,
 * shows the pay button only for state 2, and rebuilds a nested list of product views. The footer's
 * look follows the public footerType and hasFooter fields, and a footer reflects a change only
 * when it is rebound. The footer's retry button calls back into the fragment and switches
 * footerType back to LOADING.
 */
package cn.lorrono.mall.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.fragment.SuccessOrderFragment;
import cn.lorrono.mall.listener.OrderClickListener;
import cn.lorrono.mall.listener.PayOrderButtonClickListener;
import cn.lorrono.mall.model.OrderItem;
import cn.lorrono.mall.model.OrderItemProduct;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is not typed by holder, so onBindViewHolder checks each holder with instanceof
 * before casting it.
 */
public class SuccessOrderListAdapter extends RecyclerView.Adapter {


    /**
     * Only setOrderItems adds to this list and nothing here clears it, so positions 0 to size-1
     * are orders and the footer, when present, sits at position size.
     */
    private List<OrderItem> mOrderItems = new ArrayList<>();
    /**
     * Read each time the count and view types are computed, so toggling it changes the reported
     * count at once, while rows already on screen redraw only after a notify call.
     */
    public boolean hasFooter = false;
    private SuccessOrderFragment mSuccessOrderFragment;

    public SuccessOrderListAdapter(SuccessOrderFragment successOrderFragment) {
        this.mSuccessOrderFragment = successOrderFragment;
    }

    /**
     * Adds the orders after those already held rather than replacing them, then rebinds every row;
     * passing the same page twice shows its orders twice.
     */
    public void setOrderItems(List<OrderItem> orderItems) {
        mOrderItems.addAll(orderItems);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType only produces 2 or 8, so one of the two cases always replaces this null
        // before it is returned.
        RecyclerView.ViewHolder holder = null;

        // view types: 2 = order, 8 = footer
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

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OrderViewHolder) {
            OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
            // Fresh listeners are attached on every bind, replacing those left from the row's
            // previous use; both receive only the fragment's context.
            orderViewHolder.btnPay.setOnClickListener(new PayOrderButtonClickListener(mSuccessOrderFragment.getContext()));
            orderViewHolder.itemView.setOnClickListener(new OrderClickListener(mSuccessOrderFragment.getContext()));

            // The state is converted to an int and matched; several codes share a label, such as
            // 3, 4 and 11, or 8 and 9, and only state 2 makes the pay button visible.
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

            // The temp_price string resource is used as the format pattern, so its placeholder has
            // to match the type that getPrice returns.
            orderViewHolder.totalPrice.setText(String.format(mSuccessOrderFragment.getText(R.string.temp_price).toString(), (mOrderItems.get(position).getPrice())));
            orderViewHolder.orderNumber.setText((mOrderItems.get(position).getOrderNum()));
            // The order id is kept as the row view's tag, next to the row click listener attached
            // above.
            orderViewHolder.itemView.setTag(mOrderItems.get(position).getId());

            // Holders are recycled, so product views left from the previous order are cleared
            // first; without this, products from earlier binds would pile up in the card.
            orderViewHolder.orderContainer.removeAllViews();
            for (OrderItemProduct orderItemProduct :
                    mOrderItems.get(position).getGoods()) {
                // The container is passed only for layout params and the view is not attached yet,
                // because addView below attaches it.
                View view = LayoutInflater.from(mSuccessOrderFragment.getContext()).inflate(R.layout.item_order, orderViewHolder.orderContainer, false);
                SimpleDraweeView productImg = (SimpleDraweeView) view.findViewById(R.id.img_order);
                UyTextView title = (UyTextView) view.findViewById(R.id.product_name_order);
                UyTextView price = (UyTextView) view.findViewById(R.id.order_price);
                UyTextView productCount = (UyTextView) view.findViewById(R.id.order_count);

                productImg.setImageURI(Uri.parse(orderItemProduct.getImg()));
                title.setText(orderItemProduct.getName());
                price.setText(String.format(mSuccessOrderFragment.getText(R.string.temp_price).toString(), (orderItemProduct.getGoodsPrice())));
                productCount.setText(String.format(mSuccessOrderFragment.getString(R.string.temp_count), (orderItemProduct.getCount())));

                orderViewHolder.orderContainer.addView(view);
            }

        } else if (holder instanceof FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Each bind sets the footer's views from footerType so that exactly one of spinner,
            // retry button or end text is visible.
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
                            // Retry hides itself and shows the spinner right away, asks the
                            // fragment to reload, then records LOADING so a later rebind of the
                            // footer keeps the spinner instead of bringing back the retry button.
                            v.setVisibility(View.GONE);
                            footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                            mSuccessOrderFragment.onRetry();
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

    public enum FooterType {
        LOADING,
        ERROR,
        END
    }

    /**
     * Starts as LOADING; inside this class only the retry click changes it, and other changes come
     * in through the public field.
     */
    public FooterType footerType = FooterType.LOADING;

    @Override
    public int getItemCount() {
        // With no orders the count is 0 even when hasFooter is true, so an empty list shows no
        // footer; 10 orders give 11 positions with a footer and 10 without.
        return mOrderItems.size() > 0 ? (hasFooter ? mOrderItems.size() + 1 : mOrderItems.size()) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 orders and hasFooter set, position 10 gets type 8 and positions 0 to 9 get type
        // 2; without the flag every position is an order.
        if (hasFooter && getItemCount() - 1 == position) {
            return 8;
        } else {
            return 2;
        }
    }

    /**
     * Looks up the card's views once per inflated layout, so binding only sets values on them.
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
     * Holds the views for the three footer states; onBindViewHolder shows one of them and hides
     * the other two.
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
