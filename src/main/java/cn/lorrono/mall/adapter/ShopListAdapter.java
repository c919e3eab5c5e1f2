/*
 * Feeds a RecyclerView with a shop page laid out as a banner row at position 0, a sort bar at
 * position 1, one card per product from position 2 and, when hasFooter is true, a status footer as
 * the last row. Product index is position minus 2. getItemCount reports zero until at least one
 * product exists, so the banner and sort bar appear only alongside products. Taps on the sort bar
 * update mSortType, rebind row 1 and report the new order to the owning ShopFragment, and the
 * footer's retry tap also calls back into it. The fragment also supplies the activity and context
 * used for sizing, strings and clicks.
 */
package cn.lorrono.mall.adapter;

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
import cn.lorrono.mall.fragment.ShopFragment;
import cn.lorrono.mall.listener.ProductClickListener;
import cn.lorrono.mall.model.Product;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter {

    /**
     * These codes are compared only in onCreateViewHolder and returned by getItemViewType, so only
     * their distinctness matters; binding switches on holder class instead.
     */
    private static final int ITEM_TYPE_BANNER = 2;
    private static final int ITEM_TYPE_PRODUCT = 8;
    private static final int ITEM_TYPE_FOOTER = 16;
    private static final int ITEM_TYPE_SORT = 4;

    private List<Product> mProducts = new ArrayList<>();
    /**
     * Both footer fields are public and set from outside. A change shows only after the footer row
     * is rebound, and hasFooter also shifts getItemCount by one.
     */
    public boolean hasFooter = false;
    public FooterType footerType = FooterType.LOADING;
    private ShopFragment mShopFragment;
    private String mBannerUrl;
    /**
     * Starts at ID, which setSortLayoutSelected does not highlight; only ShopSortItemClickListener
     * changes it.
     */
    private SortType mSortType = SortType.ID;

    public enum SortType {
        /**
         * HIGH_PRICE and LOW_PRICE share the key "price", so toString cannot tell them apart and
         * the direction lives only in the constant.
         */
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
     * In the footer, LOADING shows the loading layout, ERROR the retry button and END the end
     * text, and each case hides the other two.
     */
    public enum FooterType {LOADING, ERROR, END}


    public void clearProducts() {
        // The count must be read before the list is emptied. With no products the banner, sort bar
        // and footer go too, so every row is reported removed.
        notifyItemRangeRemoved(0, getItemCount());
        mProducts.clear();
    }

    /**
     * The fragment must be attached, since its activity and context are used while creating and
     * binding rows.
     */
    public ShopListAdapter(ShopFragment shopFragment) {
        mShopFragment = shopFragment;
    }

    /**
     * The banner is built in code rather than inflated, and its size is set at bind time. Any type
     * other than banner, sort or footer gets a product card.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_BANNER) {
            SimpleDraweeView banner = new SimpleDraweeView(mShopFragment.getActivity());
            holder = new BannerViewHolder(banner);
        } else if (viewType == ITEM_TYPE_SORT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sort, parent, false);
            holder = new SortLayoutViewHolder(v);
        } else if (viewType == ITEM_TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
            holder = new FooterViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_card_2, parent, false);
            holder = new ProductViewHolder(v);
        }
        return holder;
    }

    /**
     * Branches by holder class, not by position. Holders are reused between rows, so each bind
     * resets the listeners, visibility and layout params it touches.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            // A non-null, non-empty URL gives a 140dp banner. Otherwise the row stays with zero
            // height, which hides it without shifting product positions.
            if (!String.valueOf(mBannerUrl).equals("") && mBannerUrl != null) {
                bannerViewHolder.banner.setLayoutParams(
                        new RecyclerView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                (int) DimenUtil.convertToPixelFromDip(mShopFragment.getActivity(), 140)));
                bannerViewHolder.banner.setImageURI(Uri.parse(mBannerUrl));
            } else {
                bannerViewHolder.banner.setLayoutParams(
                        new RecyclerView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                (int) DimenUtil.convertToPixelFromDip(mShopFragment.getActivity(), 0)));
            }
        } else if (holder instanceof SortLayoutViewHolder) {
            SortLayoutViewHolder sortLayoutViewHolder = (SortLayoutViewHolder) holder;
            sortLayoutViewHolder.sortLayout.setVisibility(View.VISIBLE);
            // Every child of the sort layout gets a fresh listener on each bind, and
            // ShopSortItemClickListener ignores children whose id it does not handle.
            for (int i = 0; i < sortLayoutViewHolder.sortLayout.getChildCount(); i++) {
                sortLayoutViewHolder.sortLayout.getChildAt(i).setOnClickListener(new ShopSortItemClickListener());
            }
            setSortLayoutSelected(sortLayoutViewHolder.sortLayout);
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
                    // Set each time the ERROR state is bound. A tap hides the button and shows the
                    // loading layout before onRetry runs, so a gone button cannot be tapped twice.
                    footerViewHolder.btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                            mShopFragment.onRetry();
                        }
                    });
                    break;
                case END:
                    footerViewHolder.btnRetry.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.endText.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            productViewHolder.itemView.setOnClickListener(
                    new ProductClickListener(mShopFragment.getActivity()));
            // Position 2 is product 0, because the banner and sort rows come first.
            productViewHolder.itemView.setTag(mProducts.get(position - 2).getId());
            // A positive market price marks a reduced price. The sale price moves right with a
            // 10dp right margin, and the market price is shown struck through. Float.parseFloat
            // throws on a market price it cannot read.
            if (Float.parseFloat(mProducts.get(position - 2).getMarketPrice()) > 0) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.BELOW, R.id.item_product_image);
                params.setMargins(0, 0, (int) DimenUtil.convertToPixelFromDip(mShopFragment.getContext(), 10), 0);
                productViewHolder.discountedPrice.setLayoutParams(params);
                productViewHolder.price.setVisibility(View.VISIBLE);
                // The strike-through flag is added to the sale price's paint flags, so the market
                // price takes those flags plus the line.
                productViewHolder.price.setPaintFlags(
                        productViewHolder.discountedPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                productViewHolder.price.setText(String.format(
                        mShopFragment.getText(R.string.temp_price).toString(),
                        mProducts.get(position - 2).getMarketPrice()));
            } else {
                // Without a market price the sale price is centred under the image and the market
                // price is hidden. New params are built each time, so a recycled card drops the
                // right alignment.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.BELOW, R.id.item_product_image);
                productViewHolder.discountedPrice.setLayoutParams(params);
                productViewHolder.price.setVisibility(View.GONE);
            }
            productViewHolder.discountedPrice.setText(String.format(
                    mShopFragment.getText(R.string.temp_price).toString(),
                    mProducts.get(position - 2).getPrice()));
            productViewHolder.productImg.setImageURI(Uri.parse(
                    mProducts.get(position - 2).getImg()));
            productViewHolder.title.setText(mProducts.get(position - 2).getName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are fixed, and the footer check runs only after them; every other
        // position is a product. With 10 products and a footer, position 12 is the footer and
        // positions 2 to 11 are products.
        return (position == 0) ? ITEM_TYPE_BANNER :
                (position == 1) ? ITEM_TYPE_SORT :
                        hasFooter && position == getItemCount() - 1 ?
                                ITEM_TYPE_FOOTER : ITEM_TYPE_PRODUCT;
    }

    @Override
    public int getItemCount() {
        // Zero when there are no products, even with a footer flag or banner set. Otherwise it
        // counts the products plus the banner and sort rows, plus one for the footer.
        return mProducts.size() > 0 ? hasFooter ? mProducts.size() + 3 : mProducts.size() + 2 : 0;
    }

    public void setProducts(List<Product> products) {
        // The start is taken before adding. For example, 10 products with a footer give 13 rows
        // and start 12, the footer's old slot, which the first new product takes. The first
        // products also bring the banner and sort rows.
        int count = getItemCount();
        int start = count == 0 ? 0 : (hasFooter ? count - 1 : count);
        mProducts.addAll(products);
        notifyItemRangeInserted(start, getItemCount() - count);
    }

    /**
     * Only a true clear does anything. The given list becomes the adapter's own list without a
     * copy, so later clearProducts or addAll act on the caller's list. With clear false the call
     * changes nothing.
     */
    public void setProducts(List<Product> products, boolean clear) {
        if (clear) {
            mProducts = products;
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds only row 0. While no products exist there is no row 0, but the URL is kept and used
     * once rows appear.
     */
    public void setBanner(String banner) {
        mBannerUrl = banner;
        notifyItemChanged(0);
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
        private LinearLayout loadingLayout;
        private UyTextView endText, btnRetry;

        FooterViewHolder(View itemView) {
            super(itemView);
            loadingLayout = (LinearLayout) itemView.findViewById(R.id.footer_loading_LinearLayout);
            endText = (UyTextView) itemView.findViewById(R.id.footer_end_UyTextView);
            btnRetry = (UyTextView) itemView.findViewById(R.id.footer_error_UyTextView);
        }
    }

    private static class SortLayoutViewHolder extends RecyclerView.ViewHolder {
        ViewGroup sortLayout;

        SortLayoutViewHolder(View itemView) {
            super(itemView);
            sortLayout = (ViewGroup) itemView;
        }
    }

    /**
     * Highlights the current mSortType. ID and ALL_CATEGORY fall to the default branch and leave
     * the views as they were, so a recycled sort bar keeps its earlier highlight.
     */
    private void setSortLayoutSelected(ViewGroup sortLayout) {
        ViewGroup sortBySell = (ViewGroup) sortLayout.findViewById(R.id.layout_type_sale);
        ViewGroup sortByPrice = (ViewGroup) sortLayout.findViewById(R.id.layout_type_price);
        ImageView icSortTypeByPrice = (ImageView) sortByPrice.findViewById(R.id.ic_sort_type_price);
        switch (mSortType) {
            case SALE:
                sortByPrice.findViewById(R.id.tv_type_price).setSelected(false);
                sortByPrice.findViewById(R.id.line_type_price).setVisibility(View.GONE);
                sortBySell.findViewById(R.id.tv_type_sell).setSelected(true);
                sortBySell.findViewById(R.id.line_type_sell).setVisibility(View.VISIBLE);
                // Under sale order the price icon is neutral; the two price cases pick the icon
                // that shows direction.
                icSortTypeByPrice.setImageResource(R.mipmap.ic_sort_none);
                break;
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
            default:
                break;
        }
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView banner;

        BannerViewHolder(View itemView) {
            super(itemView);
            banner = (SimpleDraweeView) itemView;
        }
    }

    private class ShopSortItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatch is by the id of the tapped child of the sort layout.
            switch (v.getId()) {
                case R.id.layout_type_price:
                    // Price taps toggle: HIGH_PRICE goes to LOW_PRICE, and any other state goes to
                    // HIGH_PRICE. Starting from ID, taps give HIGH, LOW, HIGH. Row 1 is rebound
                    // before the fragment is told.
                    if (mSortType == SortType.HIGH_PRICE) {
                        mSortType = SortType.LOW_PRICE;
                        notifyItemChanged(1);
                        mShopFragment.onSortItemSelected(mSortType);
                    } else {
                        mSortType = SortType.HIGH_PRICE;
                        notifyItemChanged(1);
                        mShopFragment.onSortItemSelected(mSortType);
                    }
                    break;
                case R.id.layout_type_sale:
                    // Repeat taps on sale are ignored, so the fragment is called only when the
                    // order changes.
                    if (mSortType != SortType.SALE) {
                        mSortType = SortType.SALE;
                        notifyItemChanged(1);
                        mShopFragment.onSortItemSelected(mSortType);
                    }
                    break;
                case R.id.layout_type_all_category:
                    // Unlike the other cases, this one neither checks the current state nor
                    // rebinds row 1, so the fragment is called on every tap.
                    mSortType = SortType.ALL_CATEGORY;
                    mShopFragment.onSortItemSelected(mSortType);
                    break;
                default:
                    break;
            }
        }
    }
}
