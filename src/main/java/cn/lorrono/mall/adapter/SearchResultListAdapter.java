/*
 * Feeds a RecyclerView with product cards from a growing list, plus an optional last row that
 * shows a loading, error-with-retry or end-of-list state. The owning fragment sets the public
 * hasFooter and footerType fields. It either appends products with setProducts(list) or replaces
 * them with setProducts(list, true). getItemCount and getItemViewType both read hasFooter, so the
 * footer always sits at index mProducts.size(). Binding a product attaches a ProductClickListener
 * with the product id as the view tag, and the footer's retry button calls back into the
 * fragment's onRetry.
 */
package cn.lorrono.mall.adapter;

import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.fragment.SearchResultFragment;
import cn.lorrono.mall.listener.ProductClickListener;
import cn.lorrono.mall.model.Product;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultListAdapter extends RecyclerView.Adapter {
    private List<Product> mProducts = new ArrayList<>();
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private static final int PRODUCT = 2;
    private static final int FOOTER = 4;
    private SearchResultFragment mSearchResultFragment;
    /**
     * Setting this sends no notification by itself; the extra row appears or disappears only when
     * RecyclerView next asks for the count and view types.
     */
    public boolean hasFooter = false;

    public enum FooterType {
        LOADING, ERROR, END;
    }

    /**
     * Read only when the footer is bound, so a change shows once the footer row is rebound.
     */
    public FooterType footerType = FooterType.LOADING;

    public SearchResultListAdapter(SearchResultFragment searchResultFragment) {
        mSearchResultFragment = searchResultFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than PRODUCT or FOOTER, but getItemViewType returns
        // only those two.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case PRODUCT:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_card_2, parent, false);
                holder = new ProductViewHolder(v);
                break;

            case FOOTER:
                View footerLoading = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
                holder = new FooterViewHolder(footerLoading);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ProductViewHolder) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // A new listener is built from the fragment's activity on every bind, and the product
            // id is put in the view tag on the next line.
            productViewHolder.itemView.setOnClickListener(new ProductClickListener(mSearchResultFragment.getActivity()));
            productViewHolder.itemView.setTag(mProducts.get(position).getId());
            // A positive market price means an original price is shown struck through beside the
            // selling price; "0" takes the else branch, and a non-numeric string makes parseFloat
            // throw.
            if (Float.parseFloat(mProducts.get(position).getMarketPrice()) > 0) {
                // Layout params are rebuilt on every bind because holders are recycled, so each
                // branch must fully reset the discounted price's alignment.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.BELOW, R.id.item_product_image);
                // Keeps a 10dp right margin, converted to pixels for the current display density.
                params.setMargins(0, 0, (int) DimenUtil.convertToPixelFromDip(mSearchResultFragment.getContext(), 10), 0);
                productViewHolder.discountedPrice.setLayoutParams(params);
                productViewHolder.price.setVisibility(View.VISIBLE);
                // Copies discountedPrice's paint flags and adds strike-through, so the market
                // price is drawn crossed out.
                productViewHolder.price.setPaintFlags(productViewHolder.discountedPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                productViewHolder.price.setText(String.format(mSearchResultFragment.getText(R.string.temp_price).toString(), mProducts.get(position).getMarketPrice()));
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.BELOW, R.id.item_product_image);
                productViewHolder.discountedPrice.setLayoutParams(params);
                // Hides the struck-through price so a recycled card doesn't keep the previous
                // product's market price.
                productViewHolder.price.setVisibility(View.GONE);
            }
            // The selling price is filled in whichever branch ran above.
            productViewHolder.discountedPrice.setText(String.format(mSearchResultFragment.getText(R.string.temp_price).toString(), mProducts.get(position).getPrice()));
            productViewHolder.productImg.setImageURI(Uri.parse(mProducts.get(position).getImg()));
            productViewHolder.title.setText(mProducts.get(position).getName());
        } else if (holder instanceof FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Each case sets all three footer views, because a recycled footer may still show an
            // earlier state.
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
                            // Switches straight to the spinner before the fragment retries;
                            // resetting footerType to LOADING keeps a later rebind from showing
                            // the retry button again.
                            v.setVisibility(View.GONE);
                            footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                            mSearchResultFragment.onRetry();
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
        // With no products there are no rows, so the footer never shows alone; 5 products with
        // hasFooter give 6 rows, with the footer at index 5.
        if (mProducts.size() > 0) {
            return hasFooter ? mProducts.size() + 1 : mProducts.size();
        }
        return 0;
    }

    /**
     * Appends, then reports the range starting at the old size: with 10 items, adding 5 inserts
     * positions 10–14, and any footer shifts from 10 to 15.
     */
    public void setProducts(List<Product> products) {
        mProducts.addAll(products);
        notifyItemRangeInserted(mProducts.size() - products.size(), products.size());
    }

    /**
     * With update false nothing happens. With true, the caller's list becomes the adapter's own
     * list, so later appends add to that same list.
     */
    public void setProducts(List<Product> products, boolean update) {
        if (update) {
            mProducts = products;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer position equals the product count, one past the last product.
        if (hasFooter && (mProducts.size() == position)) {
            return FOOTER;
        }
        return PRODUCT;
    }

    /**
     * Holds the card's views, looked up once when the layout is inflated.
     */
    private static class ProductViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView productImg;
        UyTextView title;
        UyTextView price;
        UyTextView discountedPrice;

        ProductViewHolder(View itemView) {
            super(itemView);
            productImg = (SimpleDraweeView) itemView.findViewById(R.id.item_product_image);
            title = (UyTextView) itemView.findViewById(R.id.item_product_title);
            price = (UyTextView) itemView.findViewById(R.id.item_product_price);
            discountedPrice = (UyTextView) itemView.findViewById(R.id.item_product_discounted_price);
        }
    }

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
