/*
 * Shows a paged product grid for CategoryChildActivity. setProducts(List) appends a page, and
 * setProducts(List, true) swaps in a new first page. Each product row binds its image, title and
 * prices, and opens the product on tap. The row count and view types add one footer row after the
 * last product, but only while hasFooter is set and the list is non-empty. The activity writes
 * hasFooter and footerType directly; the footer reads footerType when it is bound, and its retry
 * button resets it to LOADING and calls the activity's onRetry.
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
import cn.lorrono.mall.activity.CategoryChildActivity;
import cn.lorrono.mall.listener.ProductClickListener;
import cn.lorrono.mall.model.Product;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Products of one category in CategoryChildActivity, followed by one footer row when hasFooter is
 * set; the footer shows footerType.
 */
public class CategoryResultListAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder to pick the
     * layout.
     */
    private static final int PRODUCT = 2;
    private static final int FOOTER = 4;
    private List<Product> mProducts = new ArrayList<>();
    private CategoryChildActivity mActivity;
    /**
     * Nothing here notifies on a change, so a new value shows only once the adapter is redrawn.
     */
    public boolean hasFooter = false;

    public enum FooterType {
        LOADING, ERROR, END
    }

    /**
     * Read each time the footer is bound; each value makes exactly one of the footer's three views
     * visible.
     */
    public FooterType footerType = FooterType.LOADING;

    public CategoryResultListAdapter(CategoryChildActivity activity) {
        mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == FOOTER) {
            return new FooterViewHolder(inflater.inflate(R.layout.list_footer, parent, false));
        }
        return new ProductViewHolder(inflater.inflate(R.layout.item_product_card_2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductViewHolder) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // The position indexes the products directly because the footer can only be the row
            // after the last one.
            Product product = mProducts.get(position);
            productViewHolder.itemView.setOnClickListener(new ProductClickListener(mActivity));
            productViewHolder.itemView.setTag(product.getId());
            // New params are built on every bind because addRule accumulates on one params object;
            // reused params would keep ALIGN_PARENT_RIGHT on a row that should be centred.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.item_product_image);
            // A market price above zero is shown struck through, with the price moved to the right.
            if (Float.parseFloat(product.getMarketPrice()) > 0) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // 10dp converted to pixels for the screen's density.
                params.setMargins(0, 0, (int) DimenUtil.convertToPixelFromDip(mActivity, 10), 0);
                productViewHolder.price.setVisibility(View.VISIBLE);
                productViewHolder.price.setPaintFlags(productViewHolder.discountedPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                productViewHolder.price.setText(String.format(mActivity.getString(R.string.temp_price), product.getMarketPrice()));
            } else {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // GONE rather than INVISIBLE, so the hidden market price takes no space in the
                // row.
                productViewHolder.price.setVisibility(View.GONE);
            }
            productViewHolder.discountedPrice.setLayoutParams(params);
            productViewHolder.discountedPrice.setText(String.format(mActivity.getString(R.string.temp_price), product.getPrice()));
            productViewHolder.productImg.setImageURI(Uri.parse(product.getImg()));
            productViewHolder.title.setText(product.getName());
        } else {
            final FooterViewHolder footer = (FooterViewHolder) holder;
            // For example, ERROR shows only the retry button and hides the spinner and the end
            // text.
            footer.loadingLayout.setVisibility(footerType == FooterType.LOADING ? View.VISIBLE : View.GONE);
            footer.btnRetry.setVisibility(footerType == FooterType.ERROR ? View.VISIBLE : View.GONE);
            footer.endText.setVisibility(footerType == FooterType.END ? View.VISIBLE : View.GONE);
            // The type is set to LOADING before onRetry runs, so a rebind during the reload shows
            // the spinner rather than the retry button again.
            footer.btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    footer.loadingLayout.setVisibility(View.VISIBLE);
                    footerType = FooterType.LOADING;
                    mActivity.onRetry();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows at all, so the footer never shows alone; 20 products with
        // hasFooter set give 21 rows, the last being the footer.
        if (mProducts.size() > 0) {
            return hasFooter ? mProducts.size() + 1 : mProducts.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the row just past the last product is the footer; with 20 products that is position
        // 20.
        return hasFooter && position == mProducts.size() ? FOOTER : PRODUCT;
    }

    /**
     * Appends the next page.
     */
    public void setProducts(List<Product> products) {
        // The inserted range starts at the old size: adding 10 to 20 gives size 30 and notifies
        // positions 20 to 29, pushing a footer that was at 20 down to 30.
        mProducts.addAll(products);
        notifyItemRangeInserted(mProducts.size() - products.size(), products.size());
    }

    /**
     * Replaces the list with the first page of a new sort or classify; false changes nothing.
     */
    public void setProducts(List<Product> products, boolean update) {
        // With update false, both the list and the screen stay as they were.
        if (update) {
            // The passed list itself becomes the adapter's list, so later appends go into that
            // same list.
            mProducts = products;
            notifyDataSetChanged();
        }
    }

    private static class ProductViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView productImg;
        UyTextView title, price, discountedPrice;

        ProductViewHolder(View itemView) {
            super(itemView);
            productImg = (SimpleDraweeView) itemView.findViewById(R.id.item_product_image);
            title = (UyTextView) itemView.findViewById(R.id.item_product_title);
            price = (UyTextView) itemView.findViewById(R.id.item_product_price);
            discountedPrice = (UyTextView) itemView.findViewById(R.id.item_product_discounted_price);
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loadingLayout;
        UyTextView endText, btnRetry;

        FooterViewHolder(View itemView) {
            super(itemView);
            loadingLayout = (LinearLayout) itemView.findViewById(R.id.footer_loading_LinearLayout);
            endText = (UyTextView) itemView.findViewById(R.id.footer_end_UyTextView);
            btnRetry = (UyTextView) itemView.findViewById(R.id.footer_error_UyTextView);
        }
    }
}
