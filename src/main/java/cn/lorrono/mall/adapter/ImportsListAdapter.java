/*
 * Feeds a RecyclerView of imported products laid out as a banner at position 0, a sort bar at
 * position 1, one card per product from position 2, and an optional status footer as the last row.
 * getItemViewType maps each position to a code, onCreateViewHolder builds the matching holder for
 * that code, and onBindViewHolder fills it, reading products at position minus 2. The sort bar's
 * click listener changes mSortType, redraws row 1 through setSortLayoutSelected and reports the
 * choice to the hosting ImportProductsActivity. That activity also receives retry requests from
 * the footer. Callers supply data through setBanner and setProducts and steer the footer through
 * the public hasFooter and footerType fields.
 */
package cn.lorrono.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.ImportProductsActivity;
import cn.lorrono.mall.listener.ProductClickListener;
import cn.lorrono.mall.model.Product;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ImportsListAdapter extends RecyclerView.Adapter {

    /**
     * States of the footer row: LOADING shows only the progress layout, ERROR only the retry
     * button, END only the end text.
     */
    public enum FooterType {LOADING, ERROR, END}

    /**
     * Holds the product rows; product i is drawn at adapter position i + 2.
     */
    private List<Product> mProducts = new ArrayList<>();
    /**
     * When true, getItemCount reserves one extra last row for the footer.
     */
    public boolean hasFooter = false;
    public FooterType footerType = FooterType.LOADING;
    /**
     * Current sort choice; it starts at ID, which setSortLayoutSelected does not match, so the
     * sort views keep their inflated look until the first sort tap.
     */
    private SortType mSortType = SortType.ID;
    /**
     * Used for inflating, dp conversion and toasts, and cast to ImportProductsActivity for sort
     * and retry callbacks, so the adapter must be built with that activity for those taps to work.
     */
    private Context mContext;
    private String mBannerUrl;

    public ImportsListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Builds a holder for the code from getItemViewType: 2 gives a banner image created in code, 4
     * the inflated sort bar, 16 the footer, and any other code (8 in practice) a product card.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        if (viewType == 2) {
            final SimpleDraweeView banner = new SimpleDraweeView(mContext);
            holder = new BannerViewHolder(banner);
        } else if (viewType == 4) {
            final View sortLayout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sort, parent, false);
            sortLayout.setVisibility(View.VISIBLE);
            holder = new SortLayoutViewHolder(sortLayout);
        } else if (viewType == 16) {
            final View listFooter = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_footer, parent, false);
            holder = new FooterViewHolder(listFooter);
        } else {
            final View productItem = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_product_card_2, parent, false);
            holder = new ProductViewHolder(productItem);
        }
        return holder;
    }

    /**
     * Fills a holder by its class, not its view type. Any NullPointerException,
     * ClassCastException, IndexOutOfBoundsException or NumberFormatException raised while binding
     * is caught and shown as a server-data-error toast, leaving the row partly filled.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        try {
            if (holder instanceof BannerViewHolder) {
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                bannerViewHolder.banner.setImageURI(Uri.parse(mBannerUrl));
                // The banner view is created without layout parameters, so each bind sets full
                // width and a height of 140 dp converted to pixels.
                bannerViewHolder.banner.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        (int) DimenUtil.convertToPixelFromDip(mContext, 140f)));
            } else if (holder instanceof SortLayoutViewHolder) {
                SortLayoutViewHolder sortHolder = (SortLayoutViewHolder) holder;
                sortHolder.sortLayout.setVisibility(View.VISIBLE);
                // Every direct child of the sort bar gets a new click listener on each bind; the
                // listener tells the children apart by view id.
                for (int i = 0; i < sortHolder.sortLayout.getChildCount(); i++) {
                    final View item = sortHolder.sortLayout.getChildAt(i);
                    item.setOnClickListener(new ImportProductSortItemClickListener());
                }
                // Redraws the selected marks so they match mSortType after a rebind.
                setSortLayoutSelected(sortHolder.sortLayout);
            } else if (holder instanceof FooterViewHolder) {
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
                        // The retry handler hides the button, shows the progress layout, asks the
                        // activity to reload and sets the state to LOADING, so a later rebind
                        // keeps the progress layout.
                        footerViewHolder.btnRetry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                view.setVisibility(View.GONE);
                                footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                                ((ImportProductsActivity) mContext).onRetry();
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
            } else {
                final ProductViewHolder productViewHolder = (ProductViewHolder) holder;
                // Every card gets the same kind of listener; the product id is attached as the
                // view's tag.
                productViewHolder.itemView.setOnClickListener(new ProductClickListener(mContext));
                productViewHolder.itemView.setTag(mProducts.get(position - 2).getId());
                // A market price above zero makes the card show two prices: the original struck
                // through, and the sale price aligned right under the image with a 10 dp right
                // margin. A market price of 0 or less hides the original and centers the sale
                // price. Text that is not a number throws NumberFormatException, which ends in the
                // toast.
                if (Float.parseFloat(mProducts.get(position - 2).getMarketPrice()) > 0) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.BELOW, R.id.item_product_image);
                    params.setMargins(0, 0,
                            (int) DimenUtil.convertToPixelFromDip(mContext, 10), 0);
                    productViewHolder.discountedPrice.setLayoutParams(params);
                    productViewHolder.price.setVisibility(View.VISIBLE);
                    productViewHolder.price.setPaintFlags(productViewHolder.discountedPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // temp_price is a format string that receives the market price text.
                    productViewHolder.price.setText(String.format(mContext.getText(R.string.temp_price).toString(), mProducts.get(position - 2).getMarketPrice()));
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.BELOW, R.id.item_product_image);
                    productViewHolder.discountedPrice.setLayoutParams(params);
                    productViewHolder.price.setVisibility(View.GONE);
                }
                // The sale price comes from getPrice in both branches.
                productViewHolder.discountedPrice.setText(String.format(mContext.getText(R.string.temp_price).toString(), mProducts.get(position - 2).getPrice()));
                productViewHolder.productImg.setImageURI(Uri.parse(mProducts.get(position - 2).getImg()));
                productViewHolder.title.setText(mProducts.get(position - 2).getName());
            }

        } catch (NullPointerException | ClassCastException | IndexOutOfBoundsException | NumberFormatException e) {
            BayramToastUtil.show(mContext, R.string.server_data_error);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // 2: banner, 4: sort bar, 16: footer, 8: product item
        if (position == 0) {
            return 2;
        } else if (position == 1) {
            return 4;
        } else if (hasFooter && position == getItemCount() - 1) {
            return 16;
        } else {
            return 8;
        }
    }

    /**
     * An empty product list gives 0 rows, hiding the banner and sort bar as well; otherwise the
     * two header rows and, if hasFooter is set, the footer are added to the product count.
     */
    @Override
    public int getItemCount() {
        return mProducts.size() > 0 ? (hasFooter ? mProducts.size() + 3 : mProducts.size() + 2) : 0;
    }

    /**
     * Stores the banner address and rebinds only row 0.
     */
    public void setBanner(String url) {
        mBannerUrl = url;
        notifyItemChanged(0);
    }

    /**
     * Appends to the current list, for later pages, and redraws every row.
     */
    public void setProducts(List<Product> products) {
        mProducts.addAll(products);
        notifyDataSetChanged();
    }

    /**
     * With isFirstLoad true the adapter keeps the caller's list object itself, so later appends
     * through setProducts(List) go into that same list; with false nothing happens.
     */
    public void setProducts(List<Product> products, boolean isFirstLoad) {
        if (isFirstLoad) {
            mProducts = products;
            notifyDataSetChanged();
        }
    }

    /**
     * Handles taps on the sort bar's children by view id; ids other than the three cases are
     * ignored.
     */
    private class ImportProductSortItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_type_sale:
                    // Tapping sale while already sorting by sale does nothing.
                    if (mSortType != SortType.SALE) {
                        mSortType = SortType.SALE;
                        notifyItemChanged(1);
                        ((ImportProductsActivity) mContext).onSortItemSelected(mSortType);
                    }
                    break;
                case R.id.layout_type_price:
                    // The price item toggles: from HIGH_PRICE it goes to LOW_PRICE, from any other
                    // state to HIGH_PRICE, so the first tap always picks high price.
                    if (mSortType == SortType.HIGH_PRICE) {
                        mSortType = SortType.LOW_PRICE;
                        notifyItemChanged(1);
                        ((ImportProductsActivity) mContext).onSortItemSelected(mSortType);
                    } else {
                        mSortType = SortType.HIGH_PRICE;
                        notifyItemChanged(1);
                        ((ImportProductsActivity) mContext).onSortItemSelected(mSortType);
                    }
                    break;
                // The all-category item reports on every tap and does not redraw row 1;
                // setSortLayoutSelected has no case for it, so the marks stay as they were.
                case R.id.layout_type_all_category:
                    mSortType = SortType.ALL_CATEGORY;
                    ((ImportProductsActivity) mContext).onSortItemSelected(mSortType);
                    break;
            }
        }

    }

    /**
     * Selects one of the sale and price items, showing its underline and clearing the other. The
     * price icon shows the high or low direction, or a neutral icon under SALE. ID and
     * ALL_CATEGORY leave the views untouched.
     */
    private void setSortLayoutSelected(ViewGroup sortLayout) {
        final ViewGroup sortBySell = (ViewGroup) sortLayout.findViewById(R.id.layout_type_sale);
        final ViewGroup sortByPrice = (ViewGroup) sortLayout.findViewById(R.id.layout_type_price);
        final ImageView icSortTypeByPrice = (ImageView) sortByPrice.findViewById(R.id.ic_sort_type_price);
        switch (mSortType) {
            case HIGH_PRICE:
                sortBySell.findViewById(R.id.tv_type_sell).setSelected(false);
                sortBySell.findViewById(R.id.line_type_sell).setVisibility(View.GONE);
                sortByPrice.findViewById(R.id.tv_type_price).setSelected(true);
                sortByPrice.findViewById(R.id.line_type_price).setVisibility(View.VISIBLE);
                icSortTypeByPrice.setImageResource(R.mipmap.ic_sort_high_price);
                break;
            case LOW_PRICE:
                sortBySell.findViewById(R.id.tv_type_sell).setSelected(false);
                sortBySell.findViewById(R.id.line_type_sell).setVisibility(View.GONE);
                sortByPrice.findViewById(R.id.tv_type_price).setSelected(true);
                sortByPrice.findViewById(R.id.line_type_price).setVisibility(View.VISIBLE);
                icSortTypeByPrice.setImageResource(R.mipmap.ic_sort_low_price);
                break;
            case SALE:
                sortByPrice.findViewById(R.id.tv_type_price).setSelected(false);
                sortByPrice.findViewById(R.id.line_type_price).setVisibility(View.GONE);
                sortBySell.findViewById(R.id.tv_type_sell).setSelected(true);
                sortBySell.findViewById(R.id.line_type_sell).setVisibility(View.VISIBLE);
                icSortTypeByPrice.setImageResource(R.mipmap.ic_sort_none);
                break;
        }
    }

    /**
     * Sort choices sent to the activity; toString gives the key text, and HIGH_PRICE and LOW_PRICE
     * share "price", so that text alone does not carry the direction.
     */
    public enum SortType {
        SALE("sale"), HIGH_PRICE("price"), ALL_CATEGORY("all_category"), LOW_PRICE("price"), ID("id");

        private final String sortType;

        SortType(String sortType) {
            this.sortType = sortType;
        }

        @Override
        public String toString() {
            return sortType;
        }
    }

    /**
     * Caches a product card's image and text views.
     */
    private static class ProductViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView productImg;

        private UyTextView title, price, discountedPrice;

        ProductViewHolder(View itemView) {
            super(itemView);
            this.productImg = (SimpleDraweeView) itemView.findViewById(R.id.item_product_image);
            this.title = (UyTextView) itemView.findViewById(R.id.item_product_title);
            this.price = (UyTextView) itemView.findViewById(R.id.item_product_price);
            this.discountedPrice = (UyTextView) itemView.findViewById(R.id.item_product_discounted_price);
        }

    }

    /**
     * The banner row's item view is itself the image view.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView banner;

        BannerViewHolder(View itemView) {
            super(itemView);
            this.banner = (SimpleDraweeView) itemView;
        }

    }

    /**
     * The sort row's item view is the ViewGroup whose children are the sort items.
     */
    private static class SortLayoutViewHolder extends RecyclerView.ViewHolder {

        ViewGroup sortLayout;

        SortLayoutViewHolder(View itemView) {
            super(itemView);
            this.sortLayout = (ViewGroup) itemView;
        }

    }

    /**
     * Caches the footer's three alternative views, of which the binder shows one at a time.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout loadingLayout;

        private UyTextView endText, btnRetry;

        FooterViewHolder(View itemView) {
            super(itemView);
            this.loadingLayout = (LinearLayout) itemView.findViewById(R.id.footer_loading_LinearLayout);
            this.endText = (UyTextView) itemView.findViewById(R.id.footer_end_UyTextView);
            this.btnRetry = (UyTextView) itemView.findViewById(R.id.footer_error_UyTextView);
        }

    }

}
