/*
 * Shows browsing-history products in a RecyclerView, with an optional last row that reports
 * loading, error or end. The hosting activity builds the adapter and feeds it pages through
 * setProducts, which appends to the list. The public hasFooter and footerType fields decide
 * whether that last row exists and what it shows, and changing them sends no notification.
 * getItemCount and getItemViewType both depend on hasFooter, so the footer can only sit after
 * every product. Taps on products, shop buttons and retry go back to the activity through
 * listeners built with it.
 */
package cn.lorrono.mall.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.HistoryUserCenterActivity;
import cn.lorrono.mall.listener.ProductClickListener;
import cn.lorrono.mall.listener.ShopButtonClickListener;
import cn.lorrono.mall.model.Favorite;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class HistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * States of the footer row; each bind shows exactly one of the loading layout, the retry
     * button or the end text.
     */
    public enum FooterType { LOADING, ERROR, END }
    private HistoryUserCenterActivity mHistoryUserCenterActivity;
    private List<Favorite> mProducts = new ArrayList<Favorite>();
    /**
     * When true, one extra row follows the products, but only once at least one product is loaded.
     */
    public boolean hasFooter = false;
    public FooterType footerType = FooterType.LOADING;


    /**
     * The activity is the listener host, string source and retry target for every row.
     */
    public HistoryListAdapter( HistoryUserCenterActivity historyUserCenterActivity ) {
        mHistoryUserCenterActivity = historyUserCenterActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder;
        // 4 is the footer type from getItemViewType; every other type gets a product card.
        if ( viewType == 4 ) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate( R.layout.list_footer, viewGroup, false );
            holder = new FooterViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_card_1, viewGroup, false);
            holder = new ProductViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {


        if ( viewHolder instanceof FooterViewHolder) {
            // Visibility is rebuilt from footerType alone on each bind, since a recycled footer
            // view may still hold an earlier state.
            final FooterViewHolder footerViewHolder = ( FooterViewHolder ) viewHolder;
            switch (footerType){
                case LOADING:
                    footerViewHolder.btnRetry.setVisibility(View.GONE);
                    footerViewHolder.endText.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                    break;
                case ERROR:
                    footerViewHolder.endText.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.btnRetry.setVisibility(View.VISIBLE);
                    // The retry click hides itself and shows the loading layout at once. This
                    // adapter leaves footerType as ERROR, so a rebind shows the retry button again
                    // until footerType is changed.
                    footerViewHolder.btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                            mHistoryUserCenterActivity.onRetry();
                        }
                    });
                    break;
                case END:
                    footerViewHolder.btnRetry.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.endText.setVisibility(View.VISIBLE);
                break;


            }
        } else {


            // Position i is used directly as the list index, since the footer can only come after
            // all products.
            final ProductViewHolder myViewHolder = ( ProductViewHolder ) viewHolder;
            // The goods id goes in the row's tag and the store id in the shop button's tag, so
            // each clicked view carries its own id.
            myViewHolder.itemView.setOnClickListener( new ProductClickListener(mHistoryUserCenterActivity) );
            myViewHolder.itemView.setTag( mProducts.get(i).getGoodsId() );

            myViewHolder.enterShopButton.setTag( mProducts.get(i).getStoreId() );
            myViewHolder.enterShopButton.setOnClickListener( new ShopButtonClickListener( mHistoryUserCenterActivity ) );

            // String.format throws if the temp_price resource's specifier does not fit the type of
            // the price.
            myViewHolder.discountedPrice.setText(
                    String.format(mHistoryUserCenterActivity.getText(R.string.temp_price).toString(),
                            mProducts.get(i).getPrice())
            );
            myViewHolder.productImg.setImageURI(Uri.parse(mProducts.get(i).getImg()));
            myViewHolder.title.setText(mProducts.get(i).getName());

        }


    }


    @Override
    public int getItemViewType(int position) {
        // Example: 5 products with a footer give 6 rows, so position 5 is type 4 and positions 0
        // to 4 are type 2.
        return ((hasFooter && position == getItemCount() - 1 ) ? 4 : 2);

    }

    @Override
    public int getItemCount() {
            // An empty product list reports 0 rows even when hasFooter is true, so no footer shows
            // before the first page arrives.
            return mProducts.size() > 0 ? ( hasFooter ? mProducts.size()+1 : mProducts.size()   ) :0;

    }

    /**
     * Holds the footer's three alternative views; the retry button is a text view.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout loadingLayout;
        private UyTextView endText;
        private UyTextView btnRetry;

        FooterViewHolder(View itemView) {
            super(itemView);
            loadingLayout = (LinearLayout) itemView.findViewById( R.id.footer_loading_LinearLayout );
            endText = (UyTextView) itemView.findViewById( R.id.footer_end_UyTextView );
            btnRetry = (UyTextView) itemView.findViewById( R.id.footer_error_UyTextView );
        }
    }

    /**
     * Views of one product card, looked up once so binds do not search the layout again.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView productImg;
        UyTextView title;
        UyTextView discountedPrice;
        private UyTextView enterShopButton;

        ProductViewHolder(View itemView) {
            super(itemView);
            productImg = (SimpleDraweeView) itemView.findViewById( R.id.item_product_image );
            title = (UyTextView) itemView.findViewById( R.id.item_product_title );
            enterShopButton = (UyTextView) itemView.findViewById( R.id.item_product_btn_enter_shop );
            discountedPrice = (UyTextView) itemView.findViewById( R.id.item_product_discounted_price );


        }
    }

    /**
     * Appends rather than replaces. The inserted range starts at the old size and spans the new
     * items: with 5 existing and 3 added, that is (5, 3).
     */
    public void setProducts(List<Favorite> products ) {

        int start = mProducts.size();
        mProducts.addAll(products);
        notifyItemRangeInserted( start, products.size());

    }

}
