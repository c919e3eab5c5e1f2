/*
 * Shows a paged list of orders, with an optional footer at the end for loading, error or end of
 * data. Each order row has its status, total price, order number and one inflated line per
 * product. The owning fragment appends pages through setOrderItems and sets the public hasFooter
 * and footerType fields. getItemCount and getItemViewType use hasFooter to put the footer after
 * the last order. Binding an order row maps its numeric state to a fixed status text and shows the
 * pay button only for the unpaid state, while the footer's retry button hands control back to the
 * fragment's onRetry.
 */
package cn.lorrono.mall.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.fragment.DeliveryOrderFragment;
import cn.lorrono.mall.listener.OrderClickListener;
import cn.lorrono.mall.listener.PayOrderButtonClickListener;
import cn.lorrono.mall.model.OrderItem;
import cn.lorrono.mall.model.OrderItemProduct;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class DeliveryOrderListAdapter extends RecyclerView.Adapter {

    /**
     * Grows only by appending; nothing in this adapter removes orders.
     */
    private List<OrderItem> mOrderItems = new ArrayList<>();

    private DeliveryOrderFragment deliveryOrderFragment;

    /**
     * Set by the caller, and only takes effect when there is at least one order.
     */
    public boolean hasFooter = false;

    /**
     * Read on each footer bind; a tap on the retry button sets it back to LOADING.
     */
    public FooterType footerType = FooterType.LOADING;

    public DeliveryOrderListAdapter(final DeliveryOrderFragment deliveryOrderFragment) {
        this.deliveryOrderFragment = deliveryOrderFragment;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        // Each page goes after the orders already held, and the whole list is redrawn.
        mOrderItems.addAll(orderItems);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 builds an order row and type 8 the footer; these are the only two values
        // getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        View v;
        switch (viewType) {
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_item_order_activity, parent, false);
                holder = new OrderViewHolder(v);
                break;
            case 8:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
                holder = new FooterViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderViewHolder) {
            OrderViewHolder orderViewHolder = (OrderViewHolder)holder;
            // Fresh listeners are created on each bind, each given the fragment's context.
            orderViewHolder.btnPay.setOnClickListener(new PayOrderButtonClickListener(deliveryOrderFragment.getContext()));
            orderViewHolder.itemView.setOnClickListener(new OrderClickListener(deliveryOrderFragment.getContext()));
            // The state is parsed from its stored form with Integer.valueOf. Several values share
            // one text, such as 3, 4 and 11, or 8 and 9. Only state 2 makes the pay button
            // visible. Every listed case sets the button's visibility, so a reused row does not
            // keep the previous order's button.
            switch (Integer.valueOf(mOrderItems.get(position).getState())) {
                case 0:
                    orderViewHolder.orderStatus.setText("ناملۇم");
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

            orderViewHolder.totalPrice.setText(String.format(
                    deliveryOrderFragment.getText(R.string.temp_price).toString(),
                    mOrderItems.get(position).getPrice()));
            orderViewHolder.orderNumber.setText(mOrderItems.get(position).getOrderNum());
            // The order id rides on the row view as its tag.
            orderViewHolder.itemView.setTag(mOrderItems.get(position).getId());
            // Holders are reused, so the product lines from the last order bound here are cleared
            // before this order's lines are added; without this, lines would pile up across binds.
            orderViewHolder.orderContainer.removeAllViews();
            for (OrderItemProduct orderItemProduct: mOrderItems.get(position).getGoods()) {
                // Each product line is inflated against the container without being attached, then
                // added once it is filled.
                View view = LayoutInflater.from(deliveryOrderFragment.getContext()).inflate(R.layout.item_order, orderViewHolder.orderContainer, false);
                SimpleDraweeView productImg = (SimpleDraweeView)view.findViewById(R.id.img_order);
                UyTextView title = (UyTextView)view.findViewById(R.id.product_name_order);
                UyTextView price = (UyTextView)view.findViewById(R.id.order_price);
                UyTextView productCount = (UyTextView)view.findViewById(R.id.order_count);

                productImg.setImageURI(Uri.parse(orderItemProduct.getImg()));
                title.setText(orderItemProduct.getName());
                price.setText(String.format(deliveryOrderFragment.getText(R.string.temp_price).toString(),
                        orderItemProduct.getGoodsPrice()));
                // Price and count use format templates from the fragment's resources; the price
                // template is the same one used for the order total.
                productCount.setText(String.format(deliveryOrderFragment.getString(R.string.temp_count), orderItemProduct.getCount()));

                orderViewHolder.orderContainer.addView(view);
            }
        } else if (holder instanceof  FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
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
                            // The retry tap swaps the button for the loading layout at once,
                            // without waiting for a rebind.
                            v.setVisibility(View.GONE);
                            footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                            deliveryOrderFragment.onRetry();
                            // Setting LOADING means the next bind of this footer shows loading
                            // rather than the retry button.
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
        // With 10 orders the count is 11 when hasFooter is true and 10 when it is false; with no
        // orders it is 0 even if hasFooter is true.
        return mOrderItems.size() > 0 ? (hasFooter ? mOrderItems.size() + 1 : mOrderItems.size()) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the last position, but only while hasFooter is set: with 10 orders and a
        // footer, position 10 is type 8 and positions 0 to 9 are type 2.
        return hasFooter && getItemCount() - 1 == position ?
                8 :
                2;
    }

    /**
     * Holds the views of one order row; btnPay is kept as a plain View since only its visibility
     * and listener are used.
     */
    private static class OrderViewHolder extends RecyclerView.ViewHolder {
        ViewGroup orderContainer;
        UyTextView orderNumber;
        UyTextView totalPrice;
        UyTextView orderStatus;
        View btnPay;

        public OrderViewHolder(View itemView) {
            super(itemView);
            orderContainer = (ViewGroup)itemView.findViewById(R.id.order_container);
            orderNumber = (UyTextView)itemView.findViewById(R.id.order_number);
            totalPrice = (UyTextView)itemView.findViewById(R.id.total_product_price);
            orderStatus = (UyTextView)itemView.findViewById(R.id.order_state);

            btnPay = itemView.findViewById(R.id.btn_order_pay);
        }
    }

    /**
     * Footer的状态类型
     */
    public enum FooterType {
        /**
         * 加载中
         */
        LOADING,
        /**
         * 加载出错
         */
        ERROR,
        /**
         * 数据加载完毕
         */
        END
    }

    /**
     * Footer
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        /**
         * Footer中的加载状态布局
         */
        private LinearLayout loadingLayout;
        /**
         * Footer中的完成状态
         */
        private UyTextView endText;
        /**
         * Footer中的重试按钮
         */
        private UyTextView btnRetry;

        /**
         * Looks up the three footer parts once; onBindViewHolder then shows exactly one of them
         * for each FooterType.
         */
        FooterViewHolder(View itemView) {
            super(itemView);
            loadingLayout = (LinearLayout) itemView.findViewById(R.id.footer_loading_LinearLayout);
            endText = (UyTextView) itemView.findViewById(R.id.footer_end_UyTextView);
            btnRetry = (UyTextView) itemView.findViewById(R.id.footer_error_UyTextView);
        }
    }
}
