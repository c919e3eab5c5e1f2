/*
 * Shows a product in a two-page pager, the main fragment and a CommentFragment, with three top
 * tabs that switch pages and post bus events. The main fragment's adapter holds the loaded product
 * and the chosen specs. addToCart reads both and writes a CartProduct and its CartSpecs rows
 * through Sugar ORM. Bus events bring the product's name, share link and activity area and ask the
 * screen to share; they arrive only between onResume and onPause. BayramZoneProductDetailActivity
 * reuses the static pager, tab and share helpers.
 */
package cn.lorrono.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.db.model.CartProduct;
import cn.lorrono.mall.db.model.CartSpecs;
import cn.lorrono.mall.event.AddViewEvent;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.DetailButtonSelected;
import cn.lorrono.mall.event.ProductDetailSetEvent;
import cn.lorrono.mall.event.ProductInfoButtonClickEvent;
import cn.lorrono.mall.event.SaveProductEvent;
import cn.lorrono.mall.event.ShareEvent;
import cn.lorrono.mall.event.ShareItemSelectedEvent;
import cn.lorrono.mall.event.ShopDetailCommentFragmentSelectedEvent;
import cn.lorrono.mall.fragment.CommentFragment;
import cn.lorrono.mall.fragment.ProductDetailMainFragment;
import cn.lorrono.mall.fragment.ShareDialogFragment;
import cn.lorrono.mall.rest.model.ProductDetailRoot;
import cn.lorrono.mall.rest.model.Spec;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;

import com.squareup.otto.Subscribe;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

/**
 * Product screen: a pager with the product page and its comments, switched by the top tabs, and a
 * bottom bar to save the product or add the chosen spec and count to the cart. Name and share link
 * arrive by bus from the product page.
 */
public class ProductDetailActivity extends StatisticsActivity implements View.OnClickListener {

    private ProductDetailMainFragment mMainFragment;
    private ViewPager mPager;
    private String mProductName;
    private String mShareUrl;
    /**
     * The Umeng share service under the "com.umeng.share" key; it holds the content set by
     * showShareDialog until share posts it.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        mMainFragment = ProductDetailMainFragment.newInstance();
        mPager = initPager(this, this, mMainFragment);
        findViewById(R.id.btn_save_product_detail).setOnClickListener(this);
        findViewById(R.id.btn_add_to_cart).setOnClickListener(this);
    }

    /**
     * Sets up the pager of a product screen, main page then comments, and wires the top tabs to
     * tabListener. Selecting the comment page lets it load.
     */
    static ViewPager initPager(FragmentActivity activity, View.OnClickListener tabListener, final Fragment mainFragment) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_product_detail);
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 returns the passed fragment itself; position 1 makes a new
                // CommentFragment whenever the adapter asks for one.
                return position == 0 ? mainFragment : CommentFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    BusProvider.getInstance().post(new ShopDetailCommentFragmentSelectedEvent());
                }
            }
        });
        activity.findViewById(R.id.btn_product_info).setOnClickListener(tabListener);
        activity.findViewById(R.id.btn_product_detail).setOnClickListener(tabListener);
        activity.findViewById(R.id.btn_product_comment).setOnClickListener(tabListener);
        return pager;
    }

    /** Handles a top tab; returns false for any other view. */
    static boolean onTabClick(ViewPager pager, View v) {
        switch (v.getId()) {
            // The info and detail tabs both show page 0 and differ only in the event they post.
            case R.id.btn_product_info:
                pager.setCurrentItem(0);
                BusProvider.getInstance().post(new ProductInfoButtonClickEvent());
                return true;
            case R.id.btn_product_detail:
                pager.setCurrentItem(0);
                BusProvider.getInstance().post(new DetailButtonSelected());
                return true;
            case R.id.btn_product_comment:
                // The comment tab only turns the page; the page listener then posts the comment
                // event.
                pager.setCurrentItem(1);
                return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (onTabClick(mPager, v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_save_product_detail:
                // Saving is left to whichever subscriber handles SaveProductEvent on the bus.
                BusProvider.getInstance().post(new SaveProductEvent());
                break;
            case R.id.btn_add_to_cart:
                addToCart();
                break;
        }
    }

    /**
     * Saves the chosen variant with its count; a variant already in the cart gets the count added
     * instead of a second row.
     */
    private void addToCart() {
        ProductDetailRoot root = mMainFragment.mAdapter.getmProductDetailRoot();
        // The shop's name comes with the shop's own answer, after the product's: wait for both.
        if (root == null || root.getShopName() == null) {
            return;
        }
        // A count under 1 stops here with the no-stock warning.
        if (root.getProductCount() < 1) {
            BayramToastUtil.show(this, R.string.product_no_stock, BayramToastUtil.MessageType.WARNING);
            return;
        }
        // Every cart row for this product, whatever its specs, found by Sugar with the id passed
        // as a text argument.
        List<CartProduct> inCart = CartProduct.find(CartProduct.class, "product_id = ?", root.getProductId());
        CartProduct cartProduct;
        List<Spec> selectedSpecs = mMainFragment.mAdapter.getSelectedSpecs();
        // Same product with the same specs: the count is added, so 2 in the cart plus 3 chosen
        // gives 5.
        if (inCart.size() > 0 && sameSpecs(root.getProductId(), selectedSpecs)) {
            cartProduct = inCart.get(0);
            cartProduct.setProductCount(cartProduct.getProductCount() + root.getProductCount());
        } else {
            // With other specs, the existing row is reused and overwritten, so this method never
            // adds a second row for a product already in the cart.
            cartProduct = inCart.size() > 0 ? inCart.get(0) : new CartProduct();
            cartProduct.setProductId(Integer.parseInt(root.getProductId()));
            cartProduct.setProductNum(root.getProductNumber());
            cartProduct.setName(root.getProductName());
            cartProduct.setProductImg(root.getProductThumbnail());
            cartProduct.setPrice(Float.parseFloat(root.getPrice()));
            cartProduct.setProductCount(root.getProductCount());
            cartProduct.setStoreId(root.getStoreId());
            cartProduct.setShopName(root.getShopName());
            // The product's old spec rows are deleted first, so afterwards the stored specs are
            // exactly the chosen ones.
            CartSpecs.deleteAll(CartSpecs.class, "product_id = ?", root.getProductId());
            for (Spec spec : selectedSpecs) {
                CartSpecs cartSpecs = new CartSpecs();
                cartSpecs.setProductId(cartProduct.getProductId());
                cartSpecs.setName(spec.getName());
                // Only the first entry of each spec's value list is stored, the same entry that
                // sameSpecs compares.
                cartSpecs.setValue(spec.getValue().get(0));
                cartSpecs.setType(spec.getType());
                cartSpecs.save();
            }
        }
        // One save covers both branches: the row found in the cart is written back, or a new row
        // is inserted.
        cartProduct.save();
        BayramToastUtil.show(this, R.string.product_added_to_cart, BayramToastUtil.MessageType.SUCCESS);
    }

    /** Whether the specs stored for the product are the given ones. */
    private boolean sameSpecs(String productId, List<Spec> selected) {
        List<CartSpecs> stored = CartSpecs.find(CartSpecs.class, "product_id = ?", productId);
        // A different number of specs means no match; equal counts are then checked entry by
        // entry.
        if (stored.size() != selected.size()) {
            return false;
        }
        for (Spec spec : selected) {
            boolean found = false;
            for (CartSpecs s : stored) {
                // String.valueOf turns null into "null", so two null names or values count as
                // equal instead of throwing. Only names and first values are compared, not types.
                // For example, stored color red and size L against chosen color red and size M
                // fails on size M.
                if (String.valueOf(spec.getName()).equals(String.valueOf(s.getName()))
                        && String.valueOf(spec.getValue().get(0)).equals(String.valueOf(s.getValue()))) {
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * A product of the activity area ("1") is bought from the Bayram zone, not through the cart.
     * Signed-in users get the product added to their viewing history.
     */
    @Subscribe
    public void onProductDetailSet(ProductDetailSetEvent event) {
        mProductName = event.productName;
        mShareUrl = event.shareUrl;
        // "1".equals is false on null, so a missing area keeps the cart button visible.
        findViewById(R.id.btn_add_to_cart).setVisibility("1".equals(event.actArea) ? View.GONE : View.VISIBLE);
        // The history event is posted only for a signed-in user, since -1 means signed out.
        if (UserInfoUtil.getUserId(this) != -1) {
            BusProvider.getInstance().post(new AddViewEvent());
        }
    }

    @Subscribe
    public void onShare(ShareEvent event) {
        showShareDialog(this, mController, mProductName, mShareUrl);
    }

    @Subscribe
    public void onShareItemSelected(ShareItemSelectedEvent event) {
        share(this, mController, event.shareType, mShareUrl);
    }

    /** Sets the same title, text and link for every platform, then opens the share menu. */
    public static void showShareDialog(FragmentActivity activity, UMSocialService controller, String title, String url) {
        // The controller's own text is set as well as each platform's.
        controller.setShareContent(activity.getString(R.string.product_share_content));
        // One content object per platform: WeChat, WeChat moments, QZone, QQ and Weibo.
        BaseShareContent[] contents = {new WeiXinShareContent(), new CircleShareContent(), new QZoneShareContent(),
                new QQShareContent(), new SinaShareContent()};
        for (BaseShareContent content : contents) {
            content.setShareContent(activity.getString(R.string.product_share_content));
            content.setTitle(title);
            content.setTargetUrl(url);
            // Every platform gets the app's default share picture, not the product's image.
            content.setShareMedia(new UMImage(activity, R.mipmap.ic_share_default));
            controller.setShareMedia(content);
        }
        ShareDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "ShareDialog");
    }

    /** MORE hands the link to another app; the others post through Umeng, 200 meaning shared. */
    public static void share(final Activity activity, UMSocialService controller, ShareDialogFragment.ShareType type, String url) {
        SHARE_MEDIA platform;
        switch (type) {
            case WECHAT:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case MOMENTS:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case WEIBO:
                platform = SHARE_MEDIA.SINA;
                break;
            case QQ:
                platform = SHARE_MEDIA.QQ;
                break;
            case QZONE:
                platform = SHARE_MEDIA.QZONE;
                break;
            // MORE, and any type not listed above, lands here and returns without going through
            // Umeng.
            default:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        String.format(activity.getString(R.string.product_share_content_for_other_types), url));
                sendIntent.setType("text/plain");
                // The chooser opens only when some app accepts plain text; otherwise the tap does
                // nothing.
                if (sendIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(Intent.createChooser(sendIntent, ""));
                }
                return;
        }
        controller.postShare(activity, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity socializeEntity) {
                // Any code other than 200 shows the failure message.
                BayramToastUtil.show(activity, eCode == 200 ? R.string.share_success : R.string.share_failed);
            }
        });
    }
}
