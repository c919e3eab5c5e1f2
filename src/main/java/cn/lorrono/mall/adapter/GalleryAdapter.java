/*
 * Shows recommended products as cards, each with an image, a one-line title, a price and a
 * struck-through market price. The list is given at construction or replaced through setData,
 * which redraws every card. Tapping a card reads the product id from the card's tag and opens
 * ProductDetailActivity with it. A tag that is not a whole number shows an error toast instead.
 */
package cn.lorrono.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.ProductDetailActivity;
import cn.lorrono.mall.model.RecommendedProduct;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.SnapViewHolder> {

    /**
     * Used both to inflate cards and to start the detail activity from a click.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * May be null; getItemCount then reports 0 cards.
     */
    private List<RecommendedProduct> mDatas;

    public GalleryAdapter(Context context, List<RecommendedProduct> datas) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
    }

    public void setData(List<RecommendedProduct> data) {
        // Keeps the given list itself and redraws every card.
        this.mDatas = data;
        notifyDataSetChanged();
    }


    @Override
    public SnapViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_item_recomended_home, viewGroup,
                false);
        // The card's visibility follows whether a list is set at the time the card is made.
        if (mDatas == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        SnapViewHolder holder = new SnapViewHolder(view);
        return holder;
    }

    private void setEllipsize(TextView title) {
        title.setSingleLine();
        // valueOf("END") resolves to TruncateAt.END, so a long title is cut at its end and kept to
        // one line.
        title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
    }

    @Override
    public void onBindViewHolder(SnapViewHolder snapViewHolder, int position) {
        RecommendedProduct recommendedProduct = mDatas.get(position);
        snapViewHolder.mImg.setImageURI(Uri.parse(recommendedProduct.getImg()));
        snapViewHolder.mTitle.setText(recommendedProduct.getName());
        setEllipsize(snapViewHolder.mTitle);
        // The product id tag set here is what the click handler reads back.
        snapViewHolder.itemView.setTag(recommendedProduct.getProductId());
        // Both prices get the "￥ " prefix; mPrice holds the price and mDiscountePrice the market
        // price.
        snapViewHolder.mPrice.setText("￥ " +recommendedProduct.getPrice());
        snapViewHolder.mDiscountePrice.setText("￥ " +recommendedProduct.getMarketPrice());
        // Strike-through is added to the paint flags, so any flag set earlier on this paint is
        // kept.
        snapViewHolder.mDiscountePrice.setPaintFlags(snapViewHolder.mDiscountePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        snapViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tag goes through String.valueOf before parsing, so a tag of 42 gives
                    // productId 42; a null tag becomes "null" and lands in the catch below.
                    int productId = Integer.parseInt(String.valueOf(v.getTag()));

                    Intent intent = new Intent(mContext, ProductDetailActivity.class);
                    // Passed as an int extra under the key "productId".
                    intent.putExtra("productId", productId);
                    mContext.startActivity(intent);
                } catch (NumberFormatException e){
                    BayramToastUtil.show(mContext, R.string.error_invaild_operation, BayramToastUtil.MessageType.ERROR);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    public static class SnapViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView mImg;
        public UyTextView mTitle;
        public TextView mPrice;
        public TextView mDiscountePrice;

        public SnapViewHolder(View itemView) {
            super(itemView);
            mImg = (SimpleDraweeView) itemView.findViewById(R.id.index_gallery_item_image);
            mDiscountePrice = (TextView) itemView.findViewById(R.id.tv_discounte_price);
            mPrice = (TextView) itemView.findViewById(R.id.tv_price);
            mTitle = (UyTextView) itemView.findViewById(R.id.utv_recommended_title);
        }
    }

     /**
      * Callback shape that takes the clicked view and its position.
      */
     public interface OnItemClickListener {
         void onItemClick(View view, int position);
     }
}
