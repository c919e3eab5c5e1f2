/*
 * Renders a product detail screen as one RecyclerView list with seven fixed rows: album pager,
 * name with save and share buttons, price, specs, quantity counter, shop card and comments. After
 * them come one row per detail entry (an image or HTML text), a header row and one card per
 * suggested product. Most rows read the shared ProductDetailRoot passed to setProductDetail, while
 * shop, comment and suggestion rows read data from their own setters. Spec clicks and the plus and
 * minus buttons write price, stock, product id and count back into that same object and then
 * rebind the price row. The listeners use the album indicator, count field and tips view that the
 * adapter keeps from binding, so they depend on those rows having been bound first.
 */
package cn.lorrono.mall.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.fragment.ProductDetailMainFragment;
import cn.lorrono.mall.listener.ProductClickListener;
import cn.lorrono.mall.listener.ShopButtonClickListener;
import cn.lorrono.mall.model.CommentData;
import cn.lorrono.mall.model.Product;
import cn.lorrono.mall.model.ShopDetail;
import cn.lorrono.mall.rest.model.ContrastSpec;
import cn.lorrono.mall.rest.model.ProductDetailRoot;
import cn.lorrono.mall.rest.model.Spec;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The adapter is also the album pager's page listener, the click listener for the save and share
 * buttons, and the editor-action listener for the quantity field.
 */
public class ProductDetailListAdapter extends RecyclerView.Adapter implements ViewPager.OnPageChangeListener, View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Number of fixed rows before the detail rows. getItemViewType hard-codes positions 0 to 6,
     * and the detail and suggestion index arithmetic subtracts this value, so any change here must
     * match that switch.
     */
    public int itemCount = 7;
    /**
     * Holds the image view from the most recently bound detail image row. Each image row bind
     * overwrites it.
     */
    private ImageView mProductImageView;
    /**
     * Captured when the album row binds. onPageSelected does nothing while it is still null.
     */
    private LinearLayout mAlbumPagerIndicator;
    /**
     * Set when the counter row binds. SpecOnClickListener and ProductCounterClickListener both
     * write the new count into it.
     */
    private EditText mProductCountTextView;
    /**
     * Shown whenever the count drops below 1 and hidden otherwise. It is set together with the
     * count field when the counter row binds.
     */
    private UyTextView mCountTipsTextView;
    private ProductDetailRoot mProductDetailRoot;
    /**
     * Current choice per spec id, where each Spec holds exactly one value. Spec binding fills in
     * defaults and clicks overwrite them. Nothing in this class removes entries, so they carry
     * over when setProductDetail supplies a new product.
     */
    private Map<String, Spec> mSelectedSpecs = new HashMap<>();
    /**
     * When null, getItemCount leaves out the suggestion cards but still counts the header row.
     */
    private List<Product> suggestedProducts;
    private ProductDetailMainFragment productDetailMainFragment;
    /**
     * Stays null until setShopInfo is called, and the shop row is left as inflated until then.
     */
    private ShopDetail shopInfo;
    /**
     * When null, the comment row only shows its no-comment view.
     */
    private CommentData comment;

    /**
     * The fragment supplies the context, activity, inflater and strings, and the share and save
     * actions.
     */
    public ProductDetailListAdapter(ProductDetailMainFragment productDetailMainFragment) {
        this.productDetailMainFragment = productDetailMainFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 2:
                View albumView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_detail_album, parent, false);
                return new AlbumViewHolder(albumView);
            case 4:
                View productName = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_detail_name, parent, false);
                return new ProductNameViewHolder(productName);
            case 8:
                View productInfo = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_info_product_detail, parent, false);
                return new ProductInfoViewHolder(productInfo);
            case 16:
                // The spec row has no layout resource. onBindViewHolder builds all of its content
                // inside this bare LinearLayout.
                LinearLayout linearLayout = new LinearLayout(parent.getContext());
                return new ProductSpecViewHolder(linearLayout);
            case 32:
                View productCounter = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_count_product_detail, parent, false);
                return new ProductCounterViewHolder(productCounter);
            case 64:
                View shopInfo = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_info_product_detail, parent, false);
                return new ShopInfoViewHolder(shopInfo);
            case 128:
                View productComment = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_product_detail, parent, false);
                return new ProductCommentViewHolder(productComment);
            case 256:
                View productDetailImage = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_image1, parent, false);
                return new ProductDetailImageViewHolder(productDetailImage);
            case 512:
                View productDetailText = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_detail_text, parent, false);
                return new ProductDetailTextViewHolder(productDetailText);
            case 1024:
                View SuggestedProduct = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_card_2, parent, false);
                return new ProductViewHolder(SuggestedProduct);
            case 2048:
                View SuggestedProductHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggested_products_product_detail, parent, false);
                // The suggestion header holder has no fields. onBindViewHolder matches none of its
                // instanceof branches, so the header keeps its inflated content.
                return new RecyclerView.ViewHolder(SuggestedProductHeader) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AlbumViewHolder) {
            final AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            // Kept so that onPageSelected can move the highlighted dot when the page changes.
            mAlbumPagerIndicator = albumViewHolder.pagerIndicatorLayout;
            albumViewHolder.albumViewPager.setAdapter(new ProductDetailProductImagePagerAdapter(productDetailMainFragment.getContext(), mProductDetailRoot.getAlbum()));
            // Removing the listener before adding it keeps rebinds from registering it twice. A
            // double registration would run onPageSelected twice for every swipe.
            albumViewHolder.albumViewPager.removeOnPageChangeListener(this);
            albumViewHolder.albumViewPager.addOnPageChangeListener(this);
            // Clears the old dots so that rebinding builds exactly one dot per album image.
            albumViewHolder.pagerIndicatorLayout.removeAllViews();
            for (int i = 0; i < mProductDetailRoot.getAlbum().size(); i++) {
                View itemView = new View(productDetailMainFragment.getContext());
                itemView.setTag(i);
                // Each dot is a 10dp square. Its 2.5dp side margins are set on the same params
                // object that was just attached to the view.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) DimenUtil.convertToPixelFromDip(productDetailMainFragment.getContext(), 10), (int) DimenUtil.convertToPixelFromDip(productDetailMainFragment.getContext(), 10));
                itemView.setLayoutParams(layoutParams);
                layoutParams.setMargins((int) DimenUtil.convertToPixelFromDip(productDetailMainFragment.getContext(), 2.5f), 0, (int) DimenUtil.convertToPixelFromDip(productDetailMainFragment.getContext(), 2.5f), 0);
                itemView.setBackgroundResource(R.drawable.selec_product_image_pager_indicator);
                albumViewHolder.pagerIndicatorLayout.addView(itemView);
                // The pager opens on page 0, so the first dot starts out selected to match it.
                if (i == 0) {
                    itemView.setSelected(true);
                }
            }

        } else if (holder instanceof ProductNameViewHolder) {
            final ProductNameViewHolder productNameViewHolder = (ProductNameViewHolder) holder;
            productNameViewHolder.productName.setText(mProductDetailRoot.getProductName());
            productNameViewHolder.btnSave.setOnClickListener(this);
            productNameViewHolder.btnShare.setOnClickListener(this);

        } else if (holder instanceof ProductInfoViewHolder) {
            ProductInfoViewHolder productInfoViewHolder = (ProductInfoViewHolder) holder;
            // Unit price times the quantity in the model. For example, price "12.5" with count 2
            // shows 25.0. With a count of 0, which out-of-stock handling sets, it shows 0.0. The
            // price string must parse as a float.
            float price = Float.parseFloat(mProductDetailRoot.getPrice()) * mProductDetailRoot.getProductCount();
            productInfoViewHolder.productPrice.setText(String.format(productDetailMainFragment.getString(R.string.temp_price), String.valueOf(price)));
            // The struck-through market price appears only when it is above zero.
            if (Float.parseFloat(mProductDetailRoot.getMarketPrice()) > 0) {
                productInfoViewHolder.productMarketPrice.setVisibility(View.VISIBLE);
                productInfoViewHolder.productMarketPrice.setPaintFlags(productInfoViewHolder.productMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // The market price is shown as the raw string. Unlike the selling price, it is not
                // multiplied by the count.
                productInfoViewHolder.productMarketPrice.setText(String.format(productDetailMainFragment.getText(R.string.temp_price).toString(), mProductDetailRoot.getMarketPrice()));
            } else {
                productInfoViewHolder.productMarketPrice.setVisibility(View.GONE);
            }
            // The product number changes when a spec click matches a contrast combination.
            productInfoViewHolder.productNumber.setText(mProductDetailRoot.getProductNumber());
        } else if (holder instanceof ProductSpecViewHolder) {
            ProductSpecViewHolder productSpecViewHolder = (ProductSpecViewHolder) holder;
            LinearLayout linearLayout = (LinearLayout) productSpecViewHolder.itemView;
            // itemView is the bare LinearLayout from onCreateViewHolder. It is emptied on every
            // bind so that spec groups do not pile up on rebinds.
            linearLayout.removeAllViews();
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            //遍历每个 spec
            for (int i = 0; i < mProductDetailRoot.getSpecs().size(); i++) {
                // One item_product_specs view per spec: a name label plus a container that holds
                // one view per value.
                View item_specs_View = productDetailMainFragment.getActivity().getLayoutInflater().inflate(R.layout.item_product_specs, linearLayout, false);
                LinearLayout specContainerLayout = (LinearLayout) item_specs_View.findViewById(R.id.spec_layout);
                UyTextView specNameTextView = (UyTextView) item_specs_View.findViewById(R.id.spec_name_detail_fragment);
                // While no spec choice is recorded, the product id is set to the first contrast
                // combination's id. Later spec clicks override it once a full combination matches.
                if (mProductDetailRoot.getContrastSpec().size() > 0 && mSelectedSpecs.isEmpty()) {
                    mProductDetailRoot.setProductId(mProductDetailRoot.getContrastSpec().get(0).getId());
                }
                // The label is the spec name followed by a colon.
                specNameTextView.setText(mProductDetailRoot.getSpecs().get(i).getName() + ":");
                // Type "2" renders each value string as an image URI in a drawee view. Every other
                // type renders the values as text.
                if ("2".equals(mProductDetailRoot.getSpecs().get(i).getType())) {// 图片
                    // Values are added last to first. For values [a, b, c] the views are c, b, a,
                    // and index 0, added last, is the default choice when none is recorded.
                    for (int j = mProductDetailRoot.getSpecs().get(i).getValue().size() - 1; j >= 0; j--) {
                        SimpleDraweeView imageSpecView = (SimpleDraweeView) productDetailMainFragment.getActivity().getLayoutInflater().inflate(R.layout.item_spec_image, specContainerLayout, false);

                        //每个取值单独生成一个只含该值的 spec
                        Spec spec = new Spec();
                        // The copy keeps the parent's id, name and type, so the click listener and
                        // getSelectedSpecs can compare it directly with contrast combination
                        // entries.
                        spec.setId(mProductDetailRoot.getSpecs().get(i).getId());
                        spec.setName(mProductDetailRoot.getSpecs().get(i).getName());
                        spec.setType(mProductDetailRoot.getSpecs().get(i).getType());
                        List<String> specValues = new ArrayList<>();
                        specValues.add(mProductDetailRoot.getSpecs().get(i).getValue().get(j));
                        spec.setValue(specValues);

                        // The click listener reads the one-value Spec back from this tag.
                        imageSpecView.setTag(spec);
                        //给每个 spec 设置监听器
                        imageSpecView.setOnClickListener(new SpecOnClickListener());

                        // Image spec values are scaled with FIT_CENTER inside their view.
                        imageSpecView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                        imageSpecView.setImageURI(Uri.parse(mProductDetailRoot.getSpecs().get(i).getValue().get(j)));
                        specContainerLayout.addView(imageSpecView);
                        //假如选择的是第一条数据，设置为selected
                        Spec selectedSpec = mSelectedSpecs.get(spec.getId());
                        // When a choice is recorded for this spec id, only the view whose value
                        // equals it is marked selected, so selections survive rebinding.
                        if (selectedSpec != null) {
                            if (spec.getValue().get(0).equals(selectedSpec.getValue().get(0))) {
                                imageSpecView.setSelected(true);
                            }
                        } else {
                            if (j == 0) {
                                imageSpecView.setSelected(true);
                                // Recording the default gives the map one entry per spec after the
                                // first bind. SpecOnClickListener depends on this, because a full
                                // match needs the number of matching entries to equal the map
                                // size.
                                mSelectedSpecs.put(spec.getId(), spec);
                            }
                        }
                    }
                    // After an image spec comes a 1dp spacer with no background set. Text specs
                    // get a colored 0.5dp line instead.
                    linearLayout.addView(item_specs_View);
                    //add divider
                    View view = new View(productDetailMainFragment.getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DimenUtil.convertToPixelFromDip(productDetailMainFragment.getActivity(), 1));
                    view.setLayoutParams(layoutParams);
                    linearLayout.addView(view);
                } else { // 文本
                    // Same reverse order, tagging and default-selection rules as the image branch,
                    // but with text views.
                    for (int j = mProductDetailRoot.getSpecs().get(i).getValue().size() - 1; j >= 0; j--) {
                        UyTextView textSpecView = (UyTextView) productDetailMainFragment.getActivity().getLayoutInflater().inflate(R.layout.item_spec_text, specContainerLayout, false);
                        //每个取值单独生成一个只含该值的 spec
                        Spec spec = new Spec();
                        spec.setId(mProductDetailRoot.getSpecs().get(i).getId());
                        spec.setName(mProductDetailRoot.getSpecs().get(i).getName());
                        spec.setType(mProductDetailRoot.getSpecs().get(i).getType());
                        List<String> specValues = new ArrayList<>();
                        specValues.add(mProductDetailRoot.getSpecs().get(i).getValue().get(j));
                        spec.setValue(specValues);

                        textSpecView.setTag(spec);
                        //给每个 spec 设置监听器
                        textSpecView.setOnClickListener(new SpecOnClickListener());
                        // The value string itself is the visible text.
                        textSpecView.setText(mProductDetailRoot.getSpecs().get(i).getValue().get(j));
                        specContainerLayout.addView(textSpecView);
                        //假如选择的是第一条数据，设置为选择
                        Spec selectedSpec = mSelectedSpecs.get(spec.getId());
                        if (selectedSpec != null) {
                            if (spec.getValue().get(0).equals(selectedSpec.getValue().get(0))) {
                                textSpecView.setSelected(true);
                            }
                        } else {
                            if (j == 0) {
                                textSpecView.setSelected(true);
                                mSelectedSpecs.put(spec.getId(), spec);
                            }
                        }
                    }

                    linearLayout.addView(item_specs_View);
                    View view = new View(productDetailMainFragment.getActivity());
                    // A thin gray 0.5dp line separates each text spec group from the next one.
                    view.setBackgroundColor(Color.parseColor("#e6e7e8"));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DimenUtil.convertToPixelFromDip(productDetailMainFragment.getActivity(), 0.5f));
                    view.setLayoutParams(layoutParams);
                    linearLayout.addView(view);
                }
            }

        } else if (holder instanceof ShopInfoViewHolder) {
            // Before setShopInfo supplies data, the row is left exactly as inflated.
            if (shopInfo != null) {
                ShopInfoViewHolder shopInfoViewHolder = (ShopInfoViewHolder) holder;
                shopInfoViewHolder.shopInfoItem.setOnClickListener(new ShopButtonClickListener(productDetailMainFragment.getContext()));
                shopInfoViewHolder.shopInfoItem.setTag(mProductDetailRoot.getStoreId());
                shopInfoViewHolder.shopName.setText(shopInfo.getName());
                shopInfoViewHolder.shopLogo.setImageURI(Uri.parse(shopInfo.getLogo()));
                // The credit rating string is parsed as a float for the RatingBar, so it must be
                // numeric.
                shopInfoViewHolder.shopRating.setRating(Float.parseFloat(shopInfo.getCreditRating()));
                // The total goods count is inserted into the temp_count format string.
                shopInfoViewHolder.totalProductCount.setText(String.format(productDetailMainFragment.getString(R.string.temp_count), shopInfo.getTotalGoods()));
            }
        } else if (holder instanceof ProductCommentViewHolder) {
            ProductCommentViewHolder commentViewHolder = (ProductCommentViewHolder) holder;
            // Cleared first so that repeated setComment calls rebuild the list instead of
            // appending to it.
            commentViewHolder.commentContainer.removeAllViews();
            if (comment != null) {
                try {
                    for (int i = 0; i < comment.getData().size(); i++) {
                        View commentView = productDetailMainFragment.getActivity().getLayoutInflater().inflate(R.layout.item_comment, commentViewHolder.commentContainer, false);
                        SimpleDraweeView commentAuthorAvatar = (SimpleDraweeView) commentView.findViewById(R.id.comment_author_avatar);
                        UyTextView commentAuthorNameTV = (UyTextView) commentView.findViewById(R.id.comment_author_name);
                        UyTextView contentTV = (UyTextView) commentView.findViewById(R.id.comment_content_detail);
                        LinearLayout commentAlbumLayout = (LinearLayout) commentView.findViewById(R.id.comment_album_layout);
                        commentAuthorAvatar.setImageURI(Uri.parse(comment.getData().get(i).getAvatar()));
                        commentAuthorNameTV.setText(String.valueOf(comment.getData().get(i).getName()));
                        contentTV.setText(comment.getData().get(i).getContent());
                        if (comment.getData().get(i).getAlbum() != null) {
                            // Album images of a comment are added last to first.
                            for (int j = comment.getData().get(i).getAlbum().size() - 1; j >= 0; j--) {
                                SimpleDraweeView commentImageView = (SimpleDraweeView) productDetailMainFragment.getActivity().getLayoutInflater().inflate(R.layout.item_comment_image, commentAlbumLayout, false);
                                commentImageView.setImageURI(Uri.parse(comment.getData().get(i).getAlbum().get(j)));
                                commentAlbumLayout.addView(commentImageView);
                            }
                        }
                        commentViewHolder.commentContainer.addView(commentView);
                        // Dividers go only between comments, so none follows the last one.
                        if (i != comment.getData().size() - 1) {
                            View viewDivider = new View(productDetailMainFragment.getActivity());
                            viewDivider.setBackgroundColor(Color.parseColor("#e6e7e8"));
                            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DimenUtil.convertToPixelFromDip(productDetailMainFragment.getActivity(), 0.8f));
                            viewDivider.setLayoutParams(layoutParams1);
                            commentViewHolder.commentContainer.addView(viewDivider);
                        }

                    }
                    // A non-null comment with an empty list shows the no-comment view. A
                    // NullPointerException inside the try is swallowed, which keeps any rows
                    // already added and leaves the view's visibility unchanged.
                    if (comment.getData().size() == 0) {
                        commentViewHolder.noCommentView.setVisibility(View.VISIBLE);
                    } else {
                        commentViewHolder.noCommentView.setVisibility(View.GONE);
                    }
                } catch (NullPointerException e) {
                }

            } else {
                // With no comment data at all, only the no-comment view is shown.
                commentViewHolder.noCommentView.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof ProductDetailImageViewHolder) {
            ProductDetailImageViewHolder productDetailImageViewHolder = (ProductDetailImageViewHolder) holder;
            mProductImageView = productDetailImageViewHolder.productDetailImage;
            // The image is forced to full screen width. Together with WRAP_CONTENT height and
            // adjustViewBounds, its height follows the image's aspect ratio.
            int deviceWidth = productDetailMainFragment.getActivity().getWindowManager().getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams layoutParams = mProductImageView.getLayoutParams();
            layoutParams.width = deviceWidth;//控件的宽强制设成所需要的尺寸
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;//控件的高强制设成所需要的尺寸按照原图的比例
            mProductImageView.setAdjustViewBounds(true);
            mProductImageView.setLayoutParams(layoutParams);  //使设置好的布局参数应用到控件
            mProductImageView.setMaxWidth(deviceWidth);
            // Caps the height at ten screen widths. For example, a 1080px wide display allows up
            // to 10800px.
            mProductImageView.setMaxHeight(deviceWidth * 10);
            // Detail rows start right after the fixed rows, so position 7 maps to detail index 0.
            // Picasso loads the entry's content string as the image.
            Picasso.with(productDetailMainFragment.getActivity()).load(mProductDetailRoot.getProductDetails().get(position - itemCount).getContent()).into(mProductImageView);
        } else if (holder instanceof ProductDetailTextViewHolder) {
            ProductDetailTextViewHolder holder1 = (ProductDetailTextViewHolder) holder;
            // The content is parsed as HTML, so markup in the detail text is rendered rather than
            // shown raw.
            holder1.productDetailText.setText(Html.fromHtml(mProductDetailRoot.getProductDetails().get(position - itemCount).getContent()));
        } else if (holder instanceof ProductCounterViewHolder) {
            final ProductCounterViewHolder productCounterViewHolder = (ProductCounterViewHolder) holder;
            // onEditorAction returns true for every action, so IME actions in this field are
            // consumed.
            productCounterViewHolder.productCount.setOnEditorActionListener(this);
            mProductCountTextView = productCounterViewHolder.productCount;
            this.mCountTipsTextView = productCounterViewHolder.countTips;
            // New listener instances are created on each bind, but all of them act on the
            // adapter's shared model and captured views.
            productCounterViewHolder.btnMinus.setOnClickListener(new ProductCounterClickListener());
            productCounterViewHolder.btnPlus.setOnClickListener(new ProductCounterClickListener());
            try {

                // Zero or negative stock shows the tips view and forces the count to 0, both on
                // screen and in the model. With positive stock, the count already in the model is
                // left alone.
                if (Integer.valueOf(mProductDetailRoot.getStock()) < 1) {
                    this.mCountTipsTextView.setVisibility(View.VISIBLE);
                    mProductCountTextView.setText("0");
                    mProductDetailRoot.setProductCount(0);
                } else {
                    this.mCountTipsTextView.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
            }


            // A null act area counts as "0". Only "1" hides the plus and minus buttons and
            // disables the quantity field.
            if ("1".equals(mProductDetailRoot.getActArea() == null ? "0" : mProductDetailRoot.getActArea())) {//专区产品
                productCounterViewHolder.btnMinus.setVisibility(View.GONE);
                productCounterViewHolder.btnPlus.setVisibility(View.GONE);
                productCounterViewHolder.productCount.setEnabled(false);
            } else {
                productCounterViewHolder.btnMinus.setVisibility(View.VISIBLE);
                productCounterViewHolder.btnPlus.setVisibility(View.VISIBLE);
                productCounterViewHolder.productCount.setEnabled(true);
            }
        } else if (holder instanceof ProductViewHolder) {
            // Suggested products start after the fixed rows, the detail rows and the header. With 3
            // detail rows, position 10 is the header and position 11 maps to index 0.
            position = position - (mProductDetailRoot.getProductDetails().size() + itemCount + 1);
            final ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // The product id goes into the tag, next to the card's click listener.
            productViewHolder.itemView.setOnClickListener(new ProductClickListener(productDetailMainFragment.getActivity()));
            productViewHolder.itemView.setTag(suggestedProducts.get(position).getId());
            // With a positive market price, the selling price sits right-aligned under the image
            // with a 10dp right margin and the market price is shown. Otherwise the selling price
            // is centered and the market price is hidden. Fresh layout params are set in both
            // cases, so a recycled card takes the right arrangement.
            if (Float.parseFloat(suggestedProducts.get(position).getMarketPrice()) > 0) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.BELOW, R.id.item_product_image);
                lp.setMargins(0, 0, (int) DimenUtil.convertToPixelFromDip(productDetailMainFragment.getContext(), 10), 0);
                productViewHolder.discountedPrice.setLayoutParams(lp);
                productViewHolder.price.setVisibility(View.VISIBLE);
                // The strike-through flag is combined with the paint flags of the discounted-price
                // view and applied to the market-price view.
                productViewHolder.price.setPaintFlags(productViewHolder.discountedPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                productViewHolder.price.setText(String.format(productDetailMainFragment.getText(R.string.temp_price).toString(), suggestedProducts.get(position).getMarketPrice()));
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.BELOW, R.id.item_product_image);
                productViewHolder.discountedPrice.setLayoutParams(lp);
                productViewHolder.price.setVisibility(View.GONE);
            }
            productViewHolder.discountedPrice.setText(String.format(productDetailMainFragment.getText(R.string.temp_price).toString(), suggestedProducts.get(position).getPrice()));
            productViewHolder.productImg.setImageURI(Uri.parse(suggestedProducts.get(position).getImg()));
            productViewHolder.title.setText(suggestedProducts.get(position).getName());
        }
    }


    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return 2;
            case 1:
                return 4;
            case 2:
                return 8;
            case 3:
                return 16;
            case 4:
                return 32;
            case 5:
                return 64;
            case 6:
                return 128;
            default:
                if (position < itemCount + mProductDetailRoot.getProductDetails().size()) {
                    if (mProductDetailRoot.getProductDetails().size() > 0) {
                        String type = mProductDetailRoot.getProductDetails().get(position - itemCount).getType();
                        return "img".equals(type) ? 256 : 512;
                    } else {
                        return super.getItemViewType(position);
                    }
                } else if (position == itemCount + mProductDetailRoot.getProductDetails().size()) {
                    // The header sits right after the last detail row. With 3 details, that is
                    // position 10.
                    return 2048;
                } else {//Suggested Product
                    return 1024;
                }
        }
    }

    @Override
    public int getItemCount() {
        // The total is details + header + suggestions + 7. With 3 details and 5 suggestions the
        // total is 16.
        if (mProductDetailRoot != null && suggestedProducts != null) {
            return mProductDetailRoot.getProductDetails().size() + 1 + suggestedProducts.size() + itemCount;
        } else if (mProductDetailRoot != null) {
            // Without suggestions the header is still counted, so 3 details give 11 rows.
            return mProductDetailRoot.getProductDetails().size() + 1 + itemCount;
        } else {
            return 0;
        }
    }

    /**
     * Replaces the whole model and rebinds every row. The recorded spec choices in mSelectedSpecs
     * are kept.
     */
    public void setProductDetail(ProductDetailRoot productDetailRoot) {
        this.mProductDetailRoot = productDetailRoot;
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
        if (mAlbumPagerIndicator != null) {
            mAlbumPagerIndicator.getChildAt(position).setSelected(true);
            for (int i = 0; i < mAlbumPagerIndicator.getChildCount(); i++) {
                if (i != position) {
                    mAlbumPagerIndicator.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_frag_product_detail:
                productDetailMainFragment.share();
                break;
            case R.id.btn_save_frag_product_detail:
                productDetailMainFragment.saveProduct();
                break;
        }
    }

    /**
     * Dereferences mProductDetailRoot, so setProductDetail must be called first. It copies the
     * shop name into the model and rebinds only the shop row at position 5.
     */
    public void setShopInfo(ShopDetail shopInfo) {
        this.shopInfo = shopInfo;
        this.mProductDetailRoot.setShopName(shopInfo.getName());
        notifyItemChanged(5);
    }

    /**
     * Rebinds only the comment row at position 6.
     */
    public void setComment(CommentData comment) {
        this.comment = comment;
        notifyItemChanged(6);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return true;
    }

    /**
     * Accepts null, which drops the suggestion cards. Either way it rebinds the whole list.
     */
    public void setSuggestedProducts(List<Product> suggestedProducts) {
        this.suggestedProducts = suggestedProducts;
        notifyDataSetChanged();
    }

    /**
     * Returns a new list with one Spec per recorded spec id. The order follows HashMap iteration,
     * not the order in which the specs are displayed.
     */
    public List<Spec> getSelectedSpecs() {
        List<Spec> specList = new ArrayList<>();
        Collection<Spec> con = mSelectedSpecs.values();
        Iterator<Spec> ite = con.iterator();
        while (ite.hasNext()) {
            specList.add(ite.next());
        }
        return specList;
    }

    /**
     * Holds the views of a suggested-product card. The binder switches between one centered price
     * and a struck-through market price next to a right-aligned selling price.
     */
    private static class ProductViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView productImg;
        UyTextView title;
        UyTextView price;
        UyTextView discountedPrice;

        ProductViewHolder(View view) {
            super(view);
            productImg = (SimpleDraweeView) view.findViewById(R.id.item_product_image);
            title = (UyTextView) view.findViewById(R.id.item_product_title);
            price = (UyTextView) view.findViewById(R.id.item_product_price);
            discountedPrice = (UyTextView) view.findViewById(R.id.item_product_discounted_price);
        }
    }

    /**
     * The inflated root view is itself the text view.
     */
    private static class ProductDetailTextViewHolder extends RecyclerView.ViewHolder {
        UyTextView productDetailText;

        public ProductDetailTextViewHolder(View itemView) {
            super(itemView);
            this.productDetailText = (UyTextView) itemView;
        }
    }

    /**
     * The inflated root view is itself the image view that Picasso loads into.
     */
    private static class ProductDetailImageViewHolder extends RecyclerView.ViewHolder {
        ImageView productDetailImage;

        public ProductDetailImageViewHolder(View itemView) {
            super(itemView);
            this.productDetailImage = (ImageView) itemView;
        }
    }

    /**
     * Holds the container that comment views are added to, and the placeholder shown when there
     * are no comments.
     */
    private static class ProductCommentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout commentContainer;
        private View noCommentView;

        public ProductCommentViewHolder(View view) {
            super(view);
            commentContainer = (LinearLayout) view.findViewById(R.id.comment_layout_detail);
            noCommentView = view.findViewById(R.id.no_product_comment);
        }
    }

    private static class ShopInfoViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView shopLogo;
        private UyTextView shopName, totalProductCount;
        private RatingBar shopRating;
        private View shopInfoItem;

        public ShopInfoViewHolder(View view) {
            super(view);
            shopLogo = (SimpleDraweeView) view.findViewById(R.id.shop_logo_frag_product_detail);
            shopName = (UyTextView) view.findViewById(R.id.shop_name_frag_product_detail);
            shopRating = (RatingBar) view.findViewById(R.id.shop_rating_frag_product_detail);
            totalProductCount = (UyTextView) view.findViewById(R.id.shop_total_product_count);
            shopInfoItem = view.findViewById(R.id.shop_info_item_product_detail);
        }
    }

    private static class ProductCounterViewHolder extends RecyclerView.ViewHolder {
        private UyTextView btnPlus, btnMinus, countTips;
        private EditText productCount;

        public ProductCounterViewHolder(View view) {
            super(view);
            btnPlus = (UyTextView) view.findViewById(R.id.btn_plus_product_counter_large);
            countTips = (UyTextView) view.findViewById(R.id.tips_product_detail);
            btnMinus = (UyTextView) view.findViewById(R.id.btn_minus_product_counter_large);
            productCount = (EditText) view.findViewById(R.id.product_count_product_counter_large);
        }
    }

    /**
     * Has no fields of its own. All spec content is built into itemView when the row binds.
     */
    private static class ProductSpecViewHolder extends RecyclerView.ViewHolder {


        public ProductSpecViewHolder(View view) {
            super(view);
        }
    }

    private static class ProductInfoViewHolder extends RecyclerView.ViewHolder {
        UyTextView productPrice, productMarketPrice, productNumber;

        public ProductInfoViewHolder(View itemView) {
            super(itemView);
            this.productPrice = (UyTextView) itemView.findViewById(R.id.price_detail_fragment);
            this.productMarketPrice = (UyTextView) itemView.findViewById(R.id.market_price_detail_fragment);
            this.productNumber = (UyTextView) itemView.findViewById(R.id.product_number_detail_fragment);
        }
    }

    private static class ProductNameViewHolder extends RecyclerView.ViewHolder {
        UyTextView productName;
        View btnSave, btnShare;

        public ProductNameViewHolder(View view) {
            super(view);
            this.productName = (UyTextView) view.findViewById(R.id.product_name_frag_product_detail);
            this.btnSave = view.findViewById(R.id.btn_save_frag_product_detail);
            this.btnShare = view.findViewById(R.id.btn_share_frag_product_detail);
        }
    }

    private static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ViewPager albumViewPager;
        LinearLayout pagerIndicatorLayout;

        public AlbumViewHolder(View view) {
            super(view);
            this.albumViewPager = (ViewPager) view.findViewById(R.id.pager_product_detail_ad);
            this.pagerIndicatorLayout = (LinearLayout) view.findViewById(R.id.product_image_pager_indicator);
        }
    }

    /**
     * Records the clicked value, then looks for a contrast combination that agrees with every
     * recorded choice. On a match it copies that combination's id, number, prices and stock into
     * the model, resets the count and rebinds the price row. Last, it marks the clicked view and
     * unmarks the other values of the same spec.
     */
    private class SpecOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //点击某个 spec 时，读取spec数值 集合
            Spec spec = (Spec) v.getTag();
            String specId = spec.getId();

            //保存点击spec后的 值
            mSelectedSpecs.put(spec.getId(), spec);

            //对比点击上 spec 后显示的数值
            try {
                for (ContrastSpec contrastSpec : mProductDetailRoot.getContrastSpec()) {
                    //记录相等次数
                    int equalCount = 0;
                    //获取 选中 contrast spec 中每个 spec 项
                    for (int i = 0; i < contrastSpec.getSpecs().size(); i++) {
                        //拿到这一项的 key
                        String key = contrastSpec.getSpecs().get(i).getId();
                        //拿到 这一项的 value
                        String value = contrastSpec.getSpecs().get(i).getValue().get(0);
                        //拿到用户点击了这一项
                        Spec value1 = mSelectedSpecs.get(key);
                        //两者比较
                        if (value.equals(value1.getValue().get(0))) {//一样

                            ++equalCount;
                            //如果相等次数与已选 spec 的个数相等
                            if (equalCount == mSelectedSpecs.size()) {
                                // If more than one combination matches, each later match
                                // overwrites the fields set by the earlier one.
                                mProductDetailRoot.setProductNumber(contrastSpec.getProductNumber());
                                mProductDetailRoot.setProductId(contrastSpec.getId());
                                mProductDetailRoot.setPrice(contrastSpec.getSellPrice());
                                mProductDetailRoot.setMarketPrice(contrastSpec.getMarketPrice());
                                mProductDetailRoot.setStock(contrastSpec.getStoreNum());
                                // Positive stock resets the count to 1. Zero or negative stock
                                // keeps that number. For example, storeNum "15" gives 1 with tips
                                // hidden, and "0" gives 0 with tips shown.
                                int count = Integer.valueOf(contrastSpec.getStoreNum());
                                if (count > 0) {
                                    count = 1;
                                }
                                mProductDetailRoot.setProductCount(count);
                                mProductCountTextView.setText(String.valueOf(count));

                                if (count < 1) {
                                    mCountTipsTextView.setVisibility(View.VISIBLE);
                                } else {
                                    mCountTipsTextView.setVisibility(View.GONE);
                                }
                                // Rebinds the price row, which shows the new unit price times the
                                // count. The spec row itself is not rebound, so the selection
                                // highlight is updated by hand below.
                                notifyItemChanged(2);
                            }
                        }
                    }
                }

                //选中 spec 之后，setSelected 为true
                ViewGroup fl = (ViewGroup) v.getParent();
                for (int i = 0; i < fl.getChildCount(); i++) {
                    if (fl.getChildAt(i) == v) {
                        fl.getChildAt(i).setSelected(true);
                    } else {
                        fl.getChildAt(i).setSelected(false);
                    }
                }
            } catch (NullPointerException | IndexOutOfBoundsException e) {
                // The map already holds the clicked value when this warning is shown, even though
                // no combination was applied.
                BayramToastUtil.show(productDetailMainFragment.getContext(), "ئۇچۇر بىر تەرەپ قىلىشدا خاتالىق كۆرۈلدى!", BayramToastUtil.MessageType.WARNING);
            }
        }
    }

    /**
     * Changes the quantity in the model, bounded by the stock, updates the count field and tips
     * view, and rebinds the price row.
     */
    private class ProductCounterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int count = mProductDetailRoot.getProductCount();
            switch (v.getId()) {
                case R.id.btn_plus_product_counter_large:
                    // Increments while below the stock. At or above the stock it sets the count to
                    // the stock, which can lower it. For example, stock 3 with count 5 gives 3,
                    // and stock 0 gives 0 with tips shown.
                    if (count < Integer.valueOf(mProductDetailRoot.getStock())) {
                        count++;
                    } else {
                        count = Integer.valueOf(mProductDetailRoot.getStock());
                    }
                    if (count < 1) {
                        mCountTipsTextView.setVisibility(View.VISIBLE);
                    } else {
                        mCountTipsTextView.setVisibility(View.GONE);
                    }
                    mProductDetailRoot.setProductCount(count);
                    mProductCountTextView.setText(String.valueOf(count));

                    notifyItemChanged(2);
                    break;
                case R.id.btn_minus_product_counter_large:
                    // Does nothing at a count of 1 or less. Above 1 it normally decrements. If the
                    // count exceeds the stock it drops to the stock instead, which can reach 0:
                    // count 4 with stock 2 gives 2, and count 3 with stock 0 gives 0.
                    if (count > 1) {
                        if (count > Integer.valueOf(mProductDetailRoot.getStock())) {
                            count = Integer.valueOf(mProductDetailRoot.getStock());
                        } else {
                            count--;
                        }
                        if (count < 1) {
                            mCountTipsTextView.setVisibility(View.VISIBLE);
                        } else {
                            mCountTipsTextView.setVisibility(View.GONE);
                        }
                        mProductDetailRoot.setProductCount(count);
                        mProductCountTextView.setText(String.valueOf(count));
                        // Rebinds the price row so that the total follows the new count.
                        notifyItemChanged(2);

                    }
                    break;
            }
        }
    }
}
