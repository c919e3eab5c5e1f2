/*
 * Shows the "no search results" screen as one list: a warning row at position 0 that repeats the
 * search keyword, then one product card per product. The warning row only appears when there is at
 * least one product, because the row count is zero for an empty list. Each product row reads
 * mProducts at index position - 1 to skip the warning row. setKeyWord redraws only the warning
 * row, while setProducts appends to the list and redraws every row.
 */
package cn.lorrono.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.listener.ProductClickListener;
import cn.lorrono.mall.model.Product;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NoSearchResultListAdapter extends RecyclerView.Adapter {
    private String mKeyWord;
    private Context mContext;
    /**
     * Starts empty and only grows: setProducts appends to it and nothing here removes items.
     */
    private List<Product> mProducts = new ArrayList<>();

    public NoSearchResultListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The view types come from getItemViewType: 2 is the warning row and 4 is a product card.
        // Any other value leaves the holder null.
        switch (viewType) {
            case 2:
                View warning = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_search_result_warning, parent, false);
                holder = new WarningViewHolder(warning);
                break;

            case 4:
                View product = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_card_2, parent, false);
                holder = new ProductViewHolder(product);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductViewHolder) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // The product id is stored as the item view's tag next to the click listener. A new
            // listener is attached on every bind.
            productViewHolder.itemView.setOnClickListener(new ProductClickListener(mContext));
            // The index is shifted by one because row 0 is the warning row. For example, position
            // 1 reads mProducts.get(0).
            productViewHolder.itemView.setTag(mProducts.get(position - 1).getId());
            // A positive market price shows the struck-through original price, with the discounted
            // price aligned right. Any other value hides the original price and centers the
            // discounted one. Float.parseFloat throws NumberFormatException on text that is not a
            // number and NullPointerException on null.
            if (Float.parseFloat(mProducts.get(position - 1).getMarketPrice()) > 0) {
                // Both branches build fresh layout params so that a recycled card never keeps the
                // alignment from its previous product. In this branch the discounted price gets a
                // right margin of 10 dp, converted to pixels.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.BELOW, R.id.item_product_image);
                params.setMargins(0, 0, (int) DimenUtil.convertToPixelFromDip(mContext, 10), 0);
                productViewHolder.discountedPrice.setLayoutParams(params);

                // The price view is made visible again here because a recycled card may have been
                // set to GONE in the else branch.
                productViewHolder.price.setVisibility(View.VISIBLE);
                productViewHolder.price.setPaintFlags(productViewHolder.discountedPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                productViewHolder.price.setText(String.format(mContext.getText(R.string.temp_price).toString(), mProducts.get(position - 1).getMarketPrice()));
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.BELOW, R.id.item_product_image);
                productViewHolder.discountedPrice.setLayoutParams(params);
                productViewHolder.price.setVisibility(View.GONE);
            }
            productViewHolder.discountedPrice.setText(String.format(mContext.getText(R.string.temp_price).toString(), mProducts.get(position - 1).getPrice()));
            productViewHolder.productImg.setImageURI(Uri.parse(mProducts.get(position - 1).getImg()));
            productViewHolder.title.setText(mProducts.get(position - 1).getName());
        } else if (holder instanceof WarningViewHolder) {

            UyTextView keyWordTextView = ((WarningViewHolder) holder).keyWord;
            // SPANNABLE makes getText return a Spannable, which the cast on the next line relies
            // on.
            keyWordTextView.setText(String.format(mContext.getString(R.string.temp_no_search_result), mKeyWord), TextView.BufferType.SPANNABLE);
            Spannable s = (Spannable) keyWordTextView.getText();
            // The colored range lies between the « and » marks in the formatted template. For
            // example, in "x«abc»" the « is at index 1, so start is 2, and the » is at index 5, so
            // the span covers "abc". The template must contain both marks in that order.
            int start = s.toString().indexOf("«") + 1;
            int end = s.toString().indexOf("»");
            // Only the keyword between the marks gets the fixed color. The marks themselves are
            // excluded.
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#cc0033")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows, so even the warning row is hidden. For example, 3 products
        // give 4 rows.
        return mProducts.size() > 0 ? mProducts.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the warning row. Every later position is a product card.
        if (position == 0) {
            return 2;
        } else {
            return 4;
        }
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
        // Only row 0 is rebound, because the keyword appears only in the warning row.
        notifyItemChanged(0);
    }


    public void setProducts(List<Product> products) {
        // Products are appended, not replaced, so calling this twice keeps both batches.
        mProducts.addAll(products);
        notifyDataSetChanged();
    }

    /**
     * Holds the views of a product card, looked up once when the holder is created.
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

    /**
     * Holds the text view that shows the keyword message.
     */
    public static class WarningViewHolder extends RecyclerView.ViewHolder {
        UyTextView keyWord;

        WarningViewHolder(View itemView) {
            super(itemView);
            keyWord = (UyTextView) itemView.findViewById(R.id.tv_no_search_result_found);
        }
    }

}
