/*
 * Shows a Bayram zone product in the same two-page pager and top tabs as ProductDetailActivity,
 * and reuses that class's static helpers for the pager, tab clicks and sharing. The product page
 * fragment posts events on the bus. A price event updates the price text, and a detail event
 * stores the name and share link that later share events use. The buy button reads the loaded
 * product from that fragment's adapter and opens SubmitOrderActivity with a one-product order. Bus
 * events arrive only between onResume and onPause, while the screen is registered.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ProductDetailSetEvent;
import cn.lorrono.mall.event.SetProductPriceEvent;
import cn.lorrono.mall.event.ShareEvent;
import cn.lorrono.mall.event.ShareItemSelectedEvent;
import cn.lorrono.mall.fragment.BayramZoneProductDetailMainFragment;
import cn.lorrono.mall.model.Order;
import cn.lorrono.mall.model.OrderProduct;
import cn.lorrono.mall.rest.model.ProductDetailRoot;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.squareup.otto.Subscribe;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Bayram zone product screen: the product page and its comments as on the product screen, with
 * the price and a buy button that takes the chosen variant to the order address step.
 */
public class BayramZoneProductDetailActivity extends StatisticsActivity implements View.OnClickListener {

    private BayramZoneProductDetailMainFragment mMainFragment;
    private ViewPager mPager;
    private String mProductName;
    private String mShareUrl;
    /**
     * The Umeng service under the "com.umeng.share" key, handed to ProductDetailActivity's share
     * helpers.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bayram_zone_product_detail);
        mMainFragment = BayramZoneProductDetailMainFragment.newInstance();
        mPager = ProductDetailActivity.initPager(this, this, mMainFragment);
        findViewById(R.id.btn_buy_bayram_zone).setOnClickListener(this);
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
        // Tab buttons are handled first, so only a view that is not a tab can count as the buy
        // button.
        if (!ProductDetailActivity.onTabClick(mPager, v) && v.getId() == R.id.btn_buy_bayram_zone) {
            buy();
        }
    }

    /**
     * Orders the variant and count shown, at the price its spec set, as a Bayram zone order;
     * signed out, the login screen opens instead.
     */
    private void buy() {
        // -1 is the signed-out user id.
        int userId = UserInfoUtil.getUserId(this);
        if (userId == -1) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        ProductDetailRoot root = mMainFragment.mAdapter.getmProductDetailRoot();
        // The product answer has not arrived yet, so there is nothing to order and the tap is
        // ignored.
        if (root == null) {
            return;
        }
        OrderProduct orderProduct = new OrderProduct();
        orderProduct.setProductName(root.getProductName());
        orderProduct.setProductImage(root.getProductThumbnail());
        orderProduct.setProductNumber(root.getProductNumber());
        orderProduct.setProductCount(root.getProductCount());
        // The price comes as text, so "12.5" becomes 12.5f.
        orderProduct.setProductPrice(Float.parseFloat(root.getPrice()));
        Order order = new Order();
        order.getOrderProducts().add(orderProduct);
        order.setUserId(userId);
        // Marks the order as coming from the Bayram zone rather than the cart.
        order.setSource(Order.Source.BAYRAM_ZONE);
        startActivity(new Intent(this, SubmitOrderActivity.class).putExtra("Order", order));
    }

    @Subscribe
    public void onPriceSet(SetProductPriceEvent event) {
        ((UyTextView) findViewById(R.id.price_bayram_zone_product_detail))
                .setText(String.format(getString(R.string.temp_price), String.valueOf(event.price)));
    }

    @Subscribe
    public void onProductDetailSet(ProductDetailSetEvent event) {
        // Kept for onShare and onShareItemSelected; until this event comes, both are null.
        mProductName = event.productName;
        mShareUrl = event.shareUrl;
    }

    @Subscribe
    public void onShare(ShareEvent event) {
        ProductDetailActivity.showShareDialog(this, mController, mProductName, mShareUrl);
    }

    @Subscribe
    public void onShareItemSelected(ShareItemSelectedEvent event) {
        ProductDetailActivity.share(this, mController, event.shareType, mShareUrl);
    }
}
