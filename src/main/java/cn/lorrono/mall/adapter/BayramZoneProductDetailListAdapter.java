/*
 * Builds the scrolling product detail page as one RecyclerView list: six fixed rows (album, name,
 * price info, spec pickers, shop, reviews), then the product's detail blocks, one suggestions
 * header and the suggested product cards. The owning fragment pushes data in through
 * setProductDetail, setShopInfo, setComment and setSuggestedProducts, and each of these redraws
 * either the whole list or one fixed row. setShopInfo and every bind read the detail root, so
 * setProductDetail has to come before them. Spec taps and the quantity controls write back into
 * that shared root and then redraw the price row at position 2. The album pager only moves its dot
 * indicator.
 */
package cn.lorrono.mall.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.fragment.BayramZoneProductDetailMainFragment;
import cn.lorrono.mall.listener.ProductClickListener;
import cn.lorrono.mall.listener.ShopButtonClickListener;
import cn.lorrono.mall.model.Comment;
import cn.lorrono.mall.model.CommentData;
import cn.lorrono.mall.model.Product;
import cn.lorrono.mall.model.ShopDetail;
import cn.lorrono.mall.rest.model.ContrastSpec;
import cn.lorrono.mall.rest.model.ProductDetail;
import cn.lorrono.mall.rest.model.ProductDetailRoot;
import cn.lorrono.mall.rest.model.Spec;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BayramZoneProductDetailListAdapter extends RecyclerView.Adapter implements
        ViewPager.OnPageChangeListener, View.OnClickListener, TextView.OnEditorActionListener {

    // view types
    private static final int ITEM_ALBUM = 2;
    /**
     * Row kinds, together with ITEM_ALBUM above. getItemViewType returns them and
     * onCreateViewHolder switches on them, so the only requirement is that each value differs from
     * the others.
     */
    private static final int ITEM_PRODUCT_NAME = 4;
    private static final int ITEM_PRODUCT_INFO = 8;
    private static final int ITEM_PRODUCT_SPECS = 16;
    private static final int ITEM_CUSTOMER_SERVICE = 64;
    private static final int ITEM_RATINGS_AND_REVIEWS = 128;
    private static final int ITEM_PRODUCT_DETAIL_IMAGE = 256;
    private static final int ITEM_PRODUCT_DETAIL_TEXT = 512;
    private static final int ITEM_SUGGESTED_PRODUCT = 1024;
    private static final int ITEM_SUGGESTED_PRODUCT_HEADER = 2048;

    /**
     * Count of fixed rows at the top (positions 0 to 5). Detail rows start at this position, and
     * the header and card positions are derived from it. getItemViewType and the notifyItemChanged
     * calls use the literal positions 0 to 5, so they must stay in step with this value.
     */
    public int itemCount = 6;
    /**
     * Indicator strip captured when the album row binds. onPageSelected toggles its dots and does
     * nothing while this is still null.
     */
    private LinearLayout mAlbumPagerIndicator;
    /**
     * Shared state for the whole page. Every bind reads it, and spec taps, the quantity controls
     * and setShopInfo write into it.
     */
    private ProductDetailRoot mProductDetailRoot;
    /**
     * Quantity field captured when the counter row binds. onEditorAction and the plus/minus
     * listener both read and rewrite it.
     */
    private EditText mProductCountTextView;
    /**
     * Holds one chosen Spec per spec id, each with a single value. Binding the spec row seeds it
     * with each spec's first value when no choice exists yet. SpecOnClickListener replaces the
     * entry for the spec the user taps.
     */
    private Map<String, Spec> mSelectedSpecs = new HashMap<>();
    /**
     * Null until setShopInfo runs; until then the shop row binds nothing.
     */
    private ShopDetail shopInfo;
    /**
     * Null until setComment runs; while null, the reviews row shows its empty view.
     */
    private CommentData comment;
    /**
     * Null until setSuggestedProducts runs; while null, getItemCount leaves the card rows out.
     */
    private List<Product> suggestedProducts;

    /**
     * Supplies the context, strings, activity inflater and the share and save actions used
     * throughout the adapter.
     */
    private BayramZoneProductDetailMainFragment bayramZoneProductDetailMainFragment;

    public BayramZoneProductDetailListAdapter(BayramZoneProductDetailMainFragment bayramZoneProductDetailMainFragment) {
        this.bayramZoneProductDetailMainFragment = bayramZoneProductDetailMainFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each inflation passes the parent with attachToRoot false, so the row gets the list's
        // layout params and the RecyclerView attaches it itself.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_ALBUM:
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_detail_album, parent, false);
                holder = new AlbumViewHolder(inflate);
                break;
            case ITEM_PRODUCT_NAME:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_detail_name, parent, false);
                holder = new ProductNameViewHolder(inflate);
                break;
            case ITEM_PRODUCT_INFO:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_info_product_detail, parent, false);
                holder = new ProductInfoViewHolder(inflate);
                break;
            case ITEM_PRODUCT_SPECS:
                // Built in code rather than inflated, because onBindViewHolder empties it and
                // refills it with one block per spec on every bind.
                LinearLayout linearLayout = new LinearLayout(parent.getContext());
                holder = new ProductSpecViewHolder(linearLayout);
                break;
            case ITEM_CUSTOMER_SERVICE:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_info_product_detail, parent, false);
                holder = new ShopInfoViewHolder(inflate);
                break;
            case ITEM_RATINGS_AND_REVIEWS:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_product_detail, parent, false);
                holder = new ProductCommentViewHolder(inflate);
                break;
            case ITEM_PRODUCT_DETAIL_IMAGE:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_image, parent, false);
                holder = new ProductDetailImageViewHolder(inflate);
                break;

            case ITEM_PRODUCT_DETAIL_TEXT:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_detail_text, parent, false);
                holder = new ProductDetailTextViewHolder(inflate);
                break;

            case ITEM_SUGGESTED_PRODUCT:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_card_2, parent, false);
                holder = new ProductViewHolder(inflate);
                break;

            case ITEM_SUGGESTED_PRODUCT_HEADER:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggested_products_product_detail, parent, false);
                // Plain holder for the static suggestions header. It matches none of the
                // instanceof branches in onBindViewHolder, so it only shows its inflated layout.
                holder = new RecyclerView.ViewHolder(inflate) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type. Detail and suggestion rows
        // also use the position to index into their lists.
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            // Kept so that onPageSelected can move the highlight later.
            mAlbumPagerIndicator = albumViewHolder.pagerIndicatorLayout;
            albumViewHolder.albumViewPager.setAdapter(new ProductDetailProductImagePagerAdapter(bayramZoneProductDetailMainFragment
                    .getContext(), mProductDetailRoot.getAlbum()));
            albumViewHolder.albumViewPager.addOnPageChangeListener(this);

            // Old dots are removed first; without this, a rebound holder would keep the previous
            // set of dots and gain a second set.
            albumViewHolder.pagerIndicatorLayout.removeAllViews();
            for (int i = 0; i < mProductDetailRoot.getAlbum().size(); i++) {
                View dot = new View(bayramZoneProductDetailMainFragment.getContext());
                dot.setTag(i);
                // Each dot is a 10dp square with 2.5dp on either side. The margins are set after
                // setLayoutParams, but on the same object, so they still apply at layout. The tag
                // is the page index, and the first dot starts selected to match page 0.
                LinearLayout.LayoutParams dotLP = new LinearLayout.LayoutParams((int) DimenUtil.convertToPixelFromDip
                        (bayramZoneProductDetailMainFragment.getContext(), 10), (int) DimenUtil.convertToPixelFromDip
                        (bayramZoneProductDetailMainFragment.getContext(), 10));
                dot.setLayoutParams(dotLP);
                dotLP.setMargins((int) DimenUtil.convertToPixelFromDip(bayramZoneProductDetailMainFragment.getContext
                        (), 2.5f), 0, (int) DimenUtil.convertToPixelFromDip(bayramZoneProductDetailMainFragment
                        .getContext(), 2.5f), 0);
                dot.setBackgroundResource(R.drawable.selec_product_image_pager_indicator);
                albumViewHolder.pagerIndicatorLayout.addView(dot);
                if (i == 0)
                    dot.setSelected(true);
            }
        } else if (holder instanceof ProductNameViewHolder) {
            ProductNameViewHolder productNameViewHolder = (ProductNameViewHolder) holder;
            productNameViewHolder.productName.setText(mProductDetailRoot.getProductName());
            productNameViewHolder.btnSave.setOnClickListener(this);
            productNameViewHolder.btnShare.setOnClickListener(this);
        } else if (holder instanceof ProductInfoViewHolder) {
            ProductInfoViewHolder productInfoViewHolder = (ProductInfoViewHolder) holder;
            // Multiplies the unit price string by the chosen quantity and formats the result
            // through temp_price. For example, "12.5" with count 3 gives 37.5.
            float productPrice = Float.parseFloat(mProductDetailRoot.getPrice()) * mProductDetailRoot.getProductCount();
            productInfoViewHolder.productPrice.setText(String.format(bayramZoneProductDetailMainFragment
                    .getString(R.string.temp_price), String.valueOf(productPrice)));

            // The market price appears struck through only when it parses above zero. Zero or less
            // hides the view entirely.
            if (Float.parseFloat(mProductDetailRoot.getMarketPrice()) > 0) {
                productInfoViewHolder.productMarketPrice.setVisibility(View.VISIBLE);
                productInfoViewHolder.productMarketPrice.setPaintFlags(productInfoViewHolder.productMarketPrice.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
                productInfoViewHolder.productMarketPrice.setText(String.format(bayramZoneProductDetailMainFragment
                        .getText(R.string.temp_price).toString(), mProductDetailRoot.getMarketPrice()));
            }
            else {
                productInfoViewHolder.productMarketPrice.setVisibility(View.GONE);
            }

            productInfoViewHolder.productNumber.setText(mProductDetailRoot.getProductNumber());

        } else if (holder instanceof ProductSpecViewHolder) {
            ProductSpecViewHolder productSpecViewHolder = (ProductSpecViewHolder) holder;
            // The holder's root is the LinearLayout made in onCreateViewHolder. It is emptied and
            // set vertical, then gets one inflated block and one divider per spec.
            LinearLayout productSpecs = (LinearLayout) productSpecViewHolder.itemView;
            LayoutInflater inflater;
            productSpecs.removeAllViews();
            productSpecs.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < mProductDetailRoot.getSpecs().size(); i++) {
                inflater = bayramZoneProductDetailMainFragment.getActivity().getLayoutInflater();
                View view = inflater.inflate(R.layout.item_product_specs, productSpecs, false);
                LinearLayout productSpecsLayout = (LinearLayout) view.findViewById(R.id.spec_layout);
                UyTextView productSpecHeader = (UyTextView) view.findViewById(R.id.spec_name_detail_fragment);
                productSpecHeader.setText(mProductDetailRoot.getSpecs().get(i).getName()
                        + ":");
                // Type "2" specs offer images, and their values are image URIs; every other type
                // offers text chips. Both branches build the same tagged Spec and apply the same
                // selection rule.
                if ("2".equals(mProductDetailRoot.getSpecs().get(i).getType())) {
                    // Values are walked from last to first, so value 0 is added to the row last.
                    // Each view carries a one-value Spec with the parent spec's id as its tag,
                    // which SpecOnClickListener reads back.
                    for (int j = mProductDetailRoot.getSpecs().get(i).getValue().size() - 1; j >= 0;j--) {
                        inflater = bayramZoneProductDetailMainFragment.getActivity().getLayoutInflater();
                        SimpleDraweeView productSpecImage = (SimpleDraweeView) inflater.inflate(R
                                .layout.item_spec_image, productSpecsLayout, false);
                        Spec spec = new Spec();
                        spec.setId(mProductDetailRoot.getSpecs().get(i).getId());
                        List<String> value = new ArrayList<>();
                        value.add(mProductDetailRoot.getSpecs().get(i).getValue().get(j));
                        spec.setValue(value);
                        productSpecImage.setTag(spec);
                        productSpecImage.setOnClickListener(new SpecOnClickListener());
                        productSpecImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                        productSpecImage.setImageURI(Uri.parse(mProductDetailRoot.getSpecs().get(i).getValue()
                                .get(j)));
                        productSpecsLayout.addView(productSpecImage);
                        // If a choice exists for this spec id, only the view with that value is
                        // selected. Otherwise value 0 becomes the default and is stored. For
                        // example, values red, blue and green are added as green, blue, then red,
                        // and red is selected and saved. A later bind then keeps whatever value
                        // the user tapped.
                        Spec selectedSpec = mSelectedSpecs.get(spec.getId());
                        if (selectedSpec != null) {
                            if (spec.getValue().get(0).equals(selectedSpec.getValue().get(0)))
                                productSpecImage.setSelected(true);
                        } else if (j == 0) {
                            productSpecImage.setSelected(true);
                            mSelectedSpecs.put(spec.getId(), spec);
                        }
                    }
                    productSpecs.addView(view);
                    // Image specs are followed by a 1dp divider with no color set; text specs get
                    // a 0.5dp divider in a fixed color.
                    View divider = new View(bayramZoneProductDetailMainFragment.getContext());

                    divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)
                            DimenUtil.convertToPixelFromDip(bayramZoneProductDetailMainFragment.getActivity(), 1)));
                    productSpecs.addView(divider);
                } else {
                    // Same construction as the image branch, except the value is shown as text
                    // instead of loaded as an image.
                    for (int j = mProductDetailRoot.getSpecs().get(i).getValue().size() - 1; j >= 0; j--) {
                        inflater = bayramZoneProductDetailMainFragment.getActivity().getLayoutInflater();
                        UyTextView productSpecText = (UyTextView) inflater.inflate(R.layout
                                .item_spec_text, productSpecsLayout, false);
                        Spec spec = new Spec();
                        spec.setId(mProductDetailRoot.getSpecs().get(i).getId());
                        List<String> value = new ArrayList<>();
                        value.add(mProductDetailRoot.getSpecs().get(i).getValue().get(j));
                        spec.setValue(value);
                        productSpecText.setTag(spec);
                        productSpecText.setOnClickListener(new SpecOnClickListener());

                        productSpecText.setText(mProductDetailRoot.getSpecs().get(i).getValue()
                                .get(j));
                        productSpecsLayout.addView(productSpecText);
                        // Same rule as the image branch: the stored choice wins, otherwise value 0
                        // is selected and recorded.
                        Spec selectedSpec = mSelectedSpecs.get(spec.getId());
                        if (selectedSpec != null) {
                            if (spec.getValue().get(0).equals(selectedSpec.getValue().get(0)))
                                productSpecText.setSelected(true);
                        } else if (j == 0) {
                            productSpecText.setSelected(true);
                            mSelectedSpecs.put(spec.getId(), spec);
                        }
                    }
                    productSpecs.addView(view);
                    View divider = new View(bayramZoneProductDetailMainFragment.getActivity());
                    divider.setBackgroundColor(Color.parseColor("#e6e7e8"));
                    divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)
                            DimenUtil.convertToPixelFromDip(bayramZoneProductDetailMainFragment.getActivity() , 0.5f)));
                    productSpecs.addView(divider);
                }
            }
        } else if (holder instanceof ShopInfoViewHolder) {
            // Until setShopInfo supplies data, the row binds nothing and keeps whatever its layout
            // shows.
            if (shopInfo != null) {
                ShopInfoViewHolder shopInfoViewHolder = (ShopInfoViewHolder) holder;
                ShopButtonClickListener shopButtonClickListener = new ShopButtonClickListener(bayramZoneProductDetailMainFragment
                        .getContext());
                shopInfoViewHolder.shopInfoItem.setOnClickListener(shopButtonClickListener);
                // The store id goes on the same view that receives the ShopButtonClickListener.
                shopInfoViewHolder.shopInfoItem.setTag(mProductDetailRoot.getStoreId());
                shopInfoViewHolder.shopName.setText(shopInfo.getName());
                shopInfoViewHolder.shopLogo.setImageURI(Uri.parse(shopInfo.getLogo()));
                // The credit rating arrives as a string and is parsed to a float for the rating
                // bar.
                shopInfoViewHolder.shopRating.setRating(Float.parseFloat(shopInfo.getCreditRating()));
                shopInfoViewHolder.totalProductCount.setText(String.format(bayramZoneProductDetailMainFragment
                        .getString(R.string.temp_count), shopInfo.getTotalGoods()));

            }
        } else if (holder instanceof ProductCommentViewHolder) {
            ProductCommentViewHolder viewHolder = (ProductCommentViewHolder) holder;
            // Cleared first so that rebinding after setComment does not stack a second copy of the
            // reviews.
            viewHolder.commentContainer.removeAllViews();
            if (comment != null) {
                for (int i = 0; i < comment.getData().size(); i++) {
                    LayoutInflater inflater = bayramZoneProductDetailMainFragment.getActivity().getLayoutInflater();
                    View commentLayout = inflater.inflate(R.layout.item_comment, viewHolder.commentContainer,
                            false);
                    SimpleDraweeView commentAuthorAvatar = (SimpleDraweeView) commentLayout.findViewById(R.id
                            .comment_author_avatar);
                    UyTextView commentAuthorName = (UyTextView) commentLayout.findViewById(R.id.comment_author_name);
                    UyTextView commentContent = (UyTextView) commentLayout.findViewById(R.id.comment_content_detail);
                    LinearLayout commentAlbumLayout = (LinearLayout) commentLayout.findViewById(R.id
                            .comment_album_layout);
                    commentAuthorAvatar.setImageURI(Uri.parse(comment.getData().get(i).getAvatar()));
                    commentAuthorName.setText(comment.getData().get(i).getName());
                    commentContent.setText(comment.getData().get(i).getContent());
                    // Review images are optional. When present, they are added from last to first,
                    // the same way as spec values.
                    if (comment.getData().get(i).getAlbum() != null) {
                        for (int a = comment.getData().get(i).getAlbum().size() - 1; a >= 0; a--) {
                            inflater = bayramZoneProductDetailMainFragment.getActivity().getLayoutInflater();
                            SimpleDraweeView productCommentImageView = (SimpleDraweeView) inflater.inflate(R
                                    .layout.item_comment_image, commentAlbumLayout, false);
                            productCommentImageView.setImageURI(Uri.parse(comment.getData().get(i).getAlbum()
                                    .get(a)));
                            commentAlbumLayout.addView(productCommentImageView);
                        }
                    }
                    viewHolder.commentContainer.addView(commentLayout);
                    // Dividers go only between reviews, so three reviews get two dividers.
                    if (i != comment.getData().size() - 1) {
                        View divider = new View(bayramZoneProductDetailMainFragment.getActivity());
                        divider.setBackgroundColor(Color.parseColor("#e6e7e8"));
                        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) DimenUtil.convertToPixelFromDip(bayramZoneProductDetailMainFragment.getActivity(), 0.8f)));
                        viewHolder.commentContainer.addView(divider);
                    }
                }
                // The empty view shows when the review data is null or has no entries, and is
                // hidden otherwise.
                if (comment.getData().size() == 0) {
                    viewHolder.noCommentView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.noCommentView.setVisibility(View.GONE);
                }
            } else
                viewHolder.noCommentView.setVisibility(View.VISIBLE);
        } else if (holder instanceof ProductDetailImageViewHolder) {
            ProductDetailImageViewHolder productDetailImageViewHolder = (ProductDetailImageViewHolder) holder;
            // Detail rows start at itemCount, so position 6 reads detail 0. For an image block,
            // the content is the image URI.
            productDetailImageViewHolder.productDetailImage.setImageURI(Uri.parse(mProductDetailRoot.getProductDetails()
                    .get(position - itemCount).getContent()));
        } else if (holder instanceof ProductDetailTextViewHolder) {
            ProductDetailTextViewHolder productDetailTextViewHolder = (ProductDetailTextViewHolder) holder;
            // Text blocks hold HTML, which Html.fromHtml renders into styled text.
            productDetailTextViewHolder.productDetailText.setText(Html.fromHtml(mProductDetailRoot
                    .getProductDetails().get(position - itemCount).getContent()));
        } else if (holder instanceof ProductCounterViewHolder) {
            ProductCounterViewHolder productCounterViewHolder = (ProductCounterViewHolder) holder;
            productCounterViewHolder.productCount.setOnEditorActionListener(this);
            mProductCountTextView = productCounterViewHolder.productCount;
            productCounterViewHolder.btnMinus.setOnClickListener(new ProductCounterClickListener());
            productCounterViewHolder.btnPlus.setOnClickListener(new ProductCounterClickListener());
        } else if (holder instanceof ProductViewHolder) {
            // Cards come after the fixed rows, the detail rows and the single header. With 3
            // details, position 10 maps to suggestion 0.
            int currentPosition = position - (itemCount + mProductDetailRoot.getProductDetails().size() + 1);
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            viewHolder.itemView.setOnClickListener(new ProductClickListener(bayramZoneProductDetailMainFragment.getActivity()));
            viewHolder.itemView.setTag(suggestedProducts.get(currentPosition).getId());

            // A positive market price is shown struck through, and the selling price moves right
            // with a 10dp margin. Otherwise the selling price is centered under the image and the
            // market price is hidden. Both branches build fresh layout params because a recycled
            // holder may come from either state.
            if (Float.parseFloat(suggestedProducts.get(currentPosition).getMarketPrice()) > 0) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.BELOW, R.id.item_product_image);
                params.setMargins(0, 0, (int) DimenUtil.convertToPixelFromDip(bayramZoneProductDetailMainFragment.getContext(), 10), 0);
                viewHolder.discountedPrice.setLayoutParams(params);
                viewHolder.price.setVisibility(View.VISIBLE);
                viewHolder.price.setPaintFlags(viewHolder.discountedPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.price.setText(String.format(bayramZoneProductDetailMainFragment.getText(R.string.temp_price).toString()
                        , suggestedProducts.get(currentPosition).getMarketPrice()));

            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.BELOW, R.id.item_product_image);
                viewHolder.discountedPrice.setLayoutParams(params);
                viewHolder.price.setVisibility(View.GONE);
            }
            // The selling price is set in both cases, after its placement has been chosen.
            viewHolder.discountedPrice.setText(String.format(bayramZoneProductDetailMainFragment.getText(R.string.temp_price).toString(), suggestedProducts.get(currentPosition)
                    .getPrice()));
            viewHolder.productImg.setImageURI(Uri.parse(suggestedProducts.get(currentPosition).getImg()));
            viewHolder.title.setText(suggestedProducts.get(currentPosition).getName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 5 are the fixed rows, matching itemCount. After them comes one row per
        // detail, then one header, and every later position is a card. With 3 details, positions 6
        // to 8 are details, 9 is the header, and 10 onward are cards.
        if (position == 0) {
            return ITEM_ALBUM;
        } else if (position == 1) {
            return ITEM_PRODUCT_NAME;
        } else if (position == 2) {
            return ITEM_PRODUCT_INFO;
        } else if (position == 3) {
            return ITEM_PRODUCT_SPECS;
        } else if (position == 4) {
            return ITEM_CUSTOMER_SERVICE;
        } else if (position == 5) {
            return ITEM_RATINGS_AND_REVIEWS;
        } else if (position < itemCount + mProductDetailRoot.getProductDetails().size()) {
            if (mProductDetailRoot.getProductDetails().size() > 0) {
                String type = mProductDetailRoot.getProductDetails().get(position - itemCount).getType();
                // Only a type equal to "img" gives an image row. Any other type, including null,
                // is rendered as text.
                if ("img".equals(type))
                    return ITEM_PRODUCT_DETAIL_IMAGE;
                else
                    return ITEM_PRODUCT_DETAIL_TEXT;
            } else {
                return super.getItemViewType(position);
            }
        } else if (position == itemCount + mProductDetailRoot.getProductDetails().size()) {
            return ITEM_SUGGESTED_PRODUCT_HEADER;
        } else {
            return ITEM_SUGGESTED_PRODUCT;
        }
    }

    @Override
    public int getItemCount() {
        // With the detail root set, the count is details plus 1 for the header plus the suggestions
        // (if set) plus 6. Otherwise it is 0. For example, 3 details with 5 suggestions give 15
        // rows, and 3 details alone give 10.
        return mProductDetailRoot != null && suggestedProducts != null ? mProductDetailRoot.getProductDetails().size() +
                1 + suggestedProducts.size() + itemCount : (mProductDetailRoot != null ? mProductDetailRoot
                .getProductDetails().size() + 1 + itemCount : 0);
    }

    /**
     * Replaces the shared root and redraws every row. mSelectedSpecs is left as it is, so spec ids
     * that appear again keep their earlier choice.
     */
    public void setProductDetail(ProductDetailRoot productDetailRoot) {
        mProductDetailRoot = productDetailRoot;
        notifyDataSetChanged();
    }

    public ProductDetailRoot getmProductDetailRoot() {
        return mProductDetailRoot;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Marks the dot for the new page and clears the rest, leaving exactly one selected. The
        // index lines up because dot i was added for album image i.
        if (mAlbumPagerIndicator != null) {
            mAlbumPagerIndicator.getChildAt(position).setSelected(true);
            for (int i = 0; i < mAlbumPagerIndicator.getChildCount(); i++) {
                if (i != position)
                    mAlbumPagerIndicator.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Only the share and save buttons of the name row use this listener; any other id falls
        // through with no action.
        switch (v.getId()) {
            case R.id.btn_share_frag_product_detail:
                bayramZoneProductDetailMainFragment.share();
                break;

            case R.id.btn_save_frag_product_detail:
                bayramZoneProductDetailMainFragment.saveProduct();
                break;
        }
    }

    /**
     * Requires setProductDetail to have run, since it copies the shop name into the detail root.
     * Only row 4, the shop row, is redrawn.
     */
    public void setShopInfo(ShopDetail shopInfo) {
        this.shopInfo = shopInfo;
        mProductDetailRoot.setShopName(shopInfo.getName());
        notifyItemChanged(4);
    }

    /**
     * Redraws only row 5, the reviews row. A null value makes that row show its empty view.
     */
    public void setComment(CommentData comment) {
        this.comment = comment;
        notifyItemChanged(5);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isEnterPressed = false;
        // Only the Done action is handled and consumed; other actions return false so default
        // handling runs. Empty text and a parsed zero both reset the quantity to 1 in the root and
        // in the field. Row 2 is then redrawn with the new total.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!TextUtils.isEmpty(String.valueOf(mProductCountTextView.getText())))
                mProductDetailRoot.setProductCount(Integer.valueOf(String.valueOf(mProductCountTextView.getText())));
            else {
                mProductDetailRoot.setProductCount(1);
                mProductCountTextView.setText("1");
            }
            if (mProductDetailRoot.getProductCount() == 0) {
                mProductDetailRoot.setProductCount(1);
                mProductCountTextView.setText("1");
            }
            notifyItemChanged(2);
            isEnterPressed = true;
        }
        return isEnterPressed;
    }

    /**
     * Redraws the whole list because the row count depends on how many suggestions there are.
     */
    public void setSuggestedProducts(List<Product> products) {
        this.suggestedProducts = products;
        notifyDataSetChanged();
    }

    /**
     * The inflated layout's root must itself be a UyTextView, since itemView is cast to it
     * directly.
     */
    private static class ProductDetailTextViewHolder extends RecyclerView.ViewHolder {

        UyTextView productDetailText;

        public ProductDetailTextViewHolder(View itemView) {
            super(itemView);
            productDetailText = (UyTextView) itemView;
        }
    }

    /**
     * The inflated layout's root must itself be a SimpleDraweeView, since itemView is cast to it
     * directly.
     */
    private static class ProductDetailImageViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView productDetailImage;

        public ProductDetailImageViewHolder(View itemView) {
            super(itemView);
            productDetailImage = (SimpleDraweeView) itemView;
        }
    }

    /**
     * The reviews bind refills commentContainer each time and toggles noCommentView.
     */
    private static class ProductCommentViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout commentContainer;
        private View noCommentView;

        public ProductCommentViewHolder(View itemView) {
            super(itemView);
            commentContainer = (LinearLayout) itemView.findViewById(R.id.comment_layout_detail);
            noCommentView = itemView.findViewById(R.id.no_product_comment);
        }
    }

    /**
     * Holds the shop row's views. shopInfoItem is the view that receives the tap listener and the
     * store id tag.
     */
    private static class ShopInfoViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView shopLogo;
        private UyTextView shopName;
        private RatingBar shopRating;
        private UyTextView totalProductCount;
        private View shopInfoItem;

        public ShopInfoViewHolder(View itemView) {
            super(itemView);
            shopLogo = (SimpleDraweeView) itemView.findViewById(R.id.shop_logo_frag_product_detail);
            shopName = (UyTextView) itemView.findViewById(R.id.shop_name_frag_product_detail);
            shopRating = (RatingBar) itemView.findViewById(R.id.shop_rating_frag_product_detail);
            totalProductCount = (UyTextView) itemView.findViewById(R.id.shop_total_product_count);
            shopInfoItem = itemView.findViewById(R.id.shop_info_item_product_detail);
        }
    }

    private static class ProductCounterViewHolder extends RecyclerView.ViewHolder {

        private UyTextView btnPlus;
        private UyTextView btnMinus;
        private EditText productCount;

        public ProductCounterViewHolder(View itemView) {
            super(itemView);
            btnPlus = (UyTextView) itemView.findViewById(R.id.btn_plus_product_counter_large);
            btnMinus = (UyTextView) itemView.findViewById(R.id.btn_minus_product_counter_large);
            productCount = (EditText) itemView.findViewById(R.id.product_count_product_counter_large);
        }
    }

    private static class ProductSpecViewHolder extends RecyclerView.ViewHolder {

        public ProductSpecViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class ProductInfoViewHolder extends RecyclerView.ViewHolder {

        UyTextView productPrice;
        UyTextView productMarketPrice;
        UyTextView productNumber;

        public ProductInfoViewHolder(View itemView) {
            super(itemView);
            productPrice = (UyTextView) itemView.findViewById(R.id.price_detail_fragment);
            productMarketPrice = (UyTextView) itemView.findViewById(R.id.market_price_detail_fragment);
            productNumber = (UyTextView) itemView.findViewById(R.id.product_number_detail_fragment);
        }
    }

    private static class ProductNameViewHolder extends RecyclerView.ViewHolder {

        UyTextView productName;
        View btnSave;
        View btnShare;

        public ProductNameViewHolder(View itemView) {
            super(itemView);
            productName = (UyTextView) itemView.findViewById(R.id.product_name_frag_product_detail);
            btnSave = itemView.findViewById(R.id.btn_save_frag_product_detail);
            btnShare = itemView.findViewById(R.id.btn_share_frag_product_detail);
        }
    }

    private static class AlbumViewHolder extends RecyclerView.ViewHolder {

        ViewPager albumViewPager;
        LinearLayout pagerIndicatorLayout;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            albumViewPager = (ViewPager) itemView.findViewById(R.id.pager_product_detail_ad);
            pagerIndicatorLayout = (LinearLayout) itemView.findViewById(R.id.product_image_pager_indicator);
        }
    }

    /**
     * Shared by the plus and minus buttons. Plus raises the count with no upper limit, while minus
     * stops at 1, so a tap on minus at 1 does nothing. Each change updates the root and the text
     * field, then redraws row 2's total.
     */
    private class ProductCounterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int productCount = mProductDetailRoot.getProductCount();
            switch (v.getId()) {
                case R.id.btn_plus_product_counter_large:
                    productCount++;
                    mProductDetailRoot.setProductCount(productCount);
                    mProductCountTextView.setText(String.valueOf(productCount));
                    notifyItemChanged(2);
                    break;

                case R.id.btn_minus_product_counter_large:
                    if (productCount > 1) {
                        productCount--;
                        mProductDetailRoot.setProductCount(productCount);
                        mProductCountTextView.setText(String.valueOf(productCount));
                        notifyItemChanged(2);
                    }
                    break;
            }
        }
    }

    /**
     * Handles a tap on a spec value. It records the choice, then searches the root's contrast list
     * for a combination matching the current choices, and copies that combination's product number
     * and prices into the root.
     */
    private class SpecOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Spec spec = (Spec) v.getTag();
            spec.getId();
            mSelectedSpecs.put(spec.getId(), spec);
            try {
                for (ContrastSpec contrastSpec : mProductDetailRoot.getContrastSpec()) {
                    // Counts how many entries of this combination equal the current choice for
                    // their spec id. When the count reaches the number of chosen specs, the
                    // combination is applied. For example, with red and L chosen for color and
                    // size, a combination listing red then L reaches 2 on its second entry, and
                    // row 2 is updated.
                    int validationCounter = 0;
                    for (int i = 0; i < contrastSpec.getSpecs().size(); i++) {
                        String key = contrastSpec.getSpecs().get(i).getId();
                        String value = contrastSpec.getSpecs().get(i).getValue().get(0);
                        Spec selectedSpecs = mSelectedSpecs.get(key);
                        // A combination that names a spec id with no stored choice gets null here;
                        // the exception is caught below.
                        if (value.equals(selectedSpecs.getValue().get(0))) {
                            validationCounter++;
                            if (validationCounter == mSelectedSpecs.size()) {
                                mProductDetailRoot.setProductNumber(contrastSpec.getProductNumber());
                                mProductDetailRoot.setPrice(contrastSpec.getSellPrice());
                                mProductDetailRoot.setMarketPrice(contrastSpec.getMarketPrice());
                                notifyItemChanged(2);
                            }
                        }
                    }
                }

                // Moves the highlight to the tapped view among its siblings. This runs after
                // matching, so an exception during matching leaves the old highlight in place.
                ViewGroup parent = (ViewGroup) v.getParent();
                for (int j = 0; j < parent.getChildCount(); j++) {
                    if (parent.getChildAt(j) == v)
                        parent.getChildAt(j).setSelected(true);
                    else
                        parent.getChildAt(j).setSelected(false);

                }
            } catch (NullPointerException | IndexOutOfBoundsException e) {
                // Any null reference or missing list entry in the block above ends in a warning
                // toast instead of a crash.
                BayramToastUtil.show(bayramZoneProductDetailMainFragment.getContext(), "ئۇچۇر بىر تەرەپ " +
                        "قىلىشدا خاتالىق كۆرۈلدى!", BayramToastUtil.MessageType.WARNING);
            }
        }
    }

    /**
     * Holds the views of one suggested product card. price is the struck-through market price, and
     * discountedPrice is the selling price.
     */
    private static class ProductViewHolder extends RecyclerView.ViewHolder {

        UyTextView title;
        UyTextView price;
        UyTextView discountedPrice;
        SimpleDraweeView productImg;

        ProductViewHolder(View itemView) {
            super(itemView);
            productImg = (SimpleDraweeView) itemView.findViewById(R.id.item_product_image);
            title = (UyTextView) itemView.findViewById(R.id.item_product_title);
            price = (UyTextView) itemView.findViewById(R.id.item_product_price);
            discountedPrice = (UyTextView) itemView.findViewById(R.id.item_product_discounted_price);
        }
    }

}
