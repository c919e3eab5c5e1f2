/*
 * Shows the user's favorite products in a list that grows page by page, with an optional footer
 * after the last product for loading, error or end of data. The owning activity appends pages
 * through setProducts and sets the public hasFooter and footerType fields, which getItemCount and
 * getItemViewType read to place the footer. Each product row carries the goods id on its view and
 * the store id on its enter-shop button, and both clicks go to listeners built with the activity.
 * A tap on the footer's retry button shows loading and calls the activity's onRetry.
 */
package cn.lorrono.mall.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.FavoriteActivity;
import cn.lorrono.mall.listener.ProductClickListener;
import cn.lorrono.mall.listener.ShopButtonClickListener;
import cn.lorrono.mall.model.Favorite;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListAdapter extends RecyclerView.Adapter {

    /**
     * Only setProducts adds to this list, by appending; nothing here removes entries.
     */
    private List<Favorite> mProducts = new ArrayList<>();

    private FavoriteActivity mFavoriteActivity;

    /**
     * Set by the caller; it has no effect while the list is empty, since the count is then 0.
     */
    public boolean hasFooter = false;

    /**
     * Read each time the footer is bound, so a change shows only after the footer is bound again.
     */
    public FooterType footerType = FooterType.LOADING;

    public FavoriteListAdapter(FavoriteActivity favoriteActivity) {
        this.mFavoriteActivity = favoriteActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;
        // Type 4 is the footer; any other type, in practice 2, builds a product card.
        if (viewType == 4) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
            holder = new FooterViewHolder(v);
        } else  {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_card_1, parent, false);
            holder = new ProductViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            switch (footerType) {
                case LOADING:
                    // Each FooterType case sets all three parts, so a reused footer shows exactly
                    // one of loading, retry or end text.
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
                            // The button hides itself and loading appears right away, before
                            // onRetry runs.
                            v.setVisibility(View.GONE);
                            footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                            mFavoriteActivity.onRetry();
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
            ProductViewHolder productViewHolder = (ProductViewHolder)holder;
            // A new listener is made on each bind; the row tag set next is the goods id of this
            // product.
            productViewHolder.itemView.setOnClickListener(new ProductClickListener(mFavoriteActivity));
            productViewHolder.itemView.setTag(mProducts.get(position).getGoodsId());
            // The store id goes on the button itself, separate from the row's goods id tag.
            productViewHolder.enterShopButton.setTag(mProducts.get(position).getStoreId());
            productViewHolder.enterShopButton.setOnClickListener(new ShopButtonClickListener(mFavoriteActivity));
            // The price text comes from the activity's price template filled with the stored
            // price.
            productViewHolder.discountedPrice.setText(String.format(mFavoriteActivity.getText(R.string.temp_price).
                            toString(),
                    mProducts.get(position).getPrice()));
            productViewHolder.productImg.setImageURI(Uri.parse(mProducts.get(position).getImg()));
            productViewHolder.title.setText(mProducts.get(position).getName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer, and only while hasFooter is set: 20 products with
        // a footer make position 20 type 4.
        return hasFooter && position == getItemCount() - 1 ?
                4 :
                2;
    }

    @Override
    public int getItemCount() {
        // 20 products give 21 rows with a footer and 20 without; an empty list gives 0.
        return mProducts.size() > 0 ? (hasFooter ? mProducts.size() + 1 : mProducts.size()) : 0;
    }

    public void setProducts(List<Favorite> products) {
        // New items go after the existing ones, and start is the first new position. For example,
        // 20 held plus 10 new inserts positions 20 through 29. An empty page inserts a range of
        // 0 items.
        int start = mProducts.size();
        mProducts.addAll(products);
        notifyItemRangeInserted(start, products.size());
    }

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

        FooterViewHolder(View itemView) {
            super(itemView);
            loadingLayout = (LinearLayout) itemView.findViewById(R.id.footer_loading_LinearLayout);
            endText = (UyTextView) itemView.findViewById(R.id.footer_end_UyTextView);
            btnRetry = (UyTextView) itemView.findViewById(R.id.footer_error_UyTextView);
        }
    }

    /**
     * Holds a product card's image, title, price and enter-shop button, looked up once when the
     * card is made.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView productImg;

        UyTextView title;

        private UyTextView enterShopButton;

        UyTextView discountedPrice;

        ProductViewHolder(View itemView) {
            super(itemView);
            productImg = (SimpleDraweeView) itemView.findViewById(R.id.item_product_image);
            title = (UyTextView) itemView.findViewById(R.id.item_product_title);
            enterShopButton = (UyTextView) itemView.findViewById(R.id.item_product_btn_enter_shop);
            discountedPrice = (UyTextView) itemView.findViewById(R.id.item_product_discounted_price);
        }
    }

    /**
     * Footer的状态类型
     */
    public enum FooterType {
        /**
         * 执行加载中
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
}
