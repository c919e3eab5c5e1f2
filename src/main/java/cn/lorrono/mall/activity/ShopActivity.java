/*
 * Shows a shop's pages in a ViewPager driven by a bottom navigation bar, with a popup menu to
 * share the shop, return to the main screen, or add a home-screen shortcut. The shop id comes from
 * the launching intent and is passed to the pager adapter. When the detail page posts a
 * ShopDetailFragmentLoadedEvent on the event bus, the title, name and share link are stored, and
 * the logo is fetched to build the share content. Bus events are received only between onResume
 * and onPause. Choosing share sets up the platforms and their content, then shows a dialog whose
 * choice comes back as a ShareItemSelectedEvent.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.shop.ShopActivityNavigationBarAdapter;
import cn.lorrono.mall.adapter.shop.ShopPagerAdapter;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ShareItemSelectedEvent;
import cn.lorrono.mall.event.ShopDetailFragmentLoadedEvent;
import cn.lorrono.mall.fragment.ShareDialogFragment;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.widget.NavigationBar;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShopActivity extends StatisticsActivity implements View.OnClickListener,
        NavigationBar.OnItemClickListener {

    private ViewPager mPager;
    private PopupWindow mPopupWindow;
    private UyTextView mTitle;
    /**
     * The shop whose pages are shown. It is -1 when the intent carries no ShopId, and it is
     * written into the shortcut intent so the shortcut reopens the same shop.
     */
    private long mShopId;
    /**
     * Name used for the shortcut and the share title until the loaded event supplies the shop's
     * own name.
     */
    private String mShopName = "\u062f\u06c7\u0643\u0627\u0646";
    /**
     * Logo copied from the image pipeline. It is null until fetched, and while null, sharing uses
     * a default image.
     */
    private Bitmap mShopLogo;
    /**
     * Shop link from the loaded event, null before that event arrives. It is used as the target of
     * every share.
     */
    private String mShareUrl;
    /**
     * One social service instance that holds the platform handlers and the share content set
     * below.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        if (getIntent() != null) {
            Intent productIntent = getIntent();
            // The extra is read through getExtras and String.valueOf, so it parses whether it was
            // stored as a number or a string. For example, the string "42" becomes 42. Without the
            // extra, getLongExtra yields -1.
            if (productIntent.getExtras() != null && productIntent.getExtras().get("ShopId") != null) {
                mShopId = Integer.valueOf(String.valueOf(productIntent.getExtras().get("ShopId")));
            } else {
                mShopId = getIntent().getLongExtra("ShopId", -1);
            }
        }

        mTitle = (UyTextView) findViewById(R.id.tv_shop_name);
        mPager = (ViewPager) findViewById(R.id.shop_page_container_ViewPager);
        mPager.setAdapter(new ShopPagerAdapter(getSupportFragmentManager(), mShopId));

        findViewById(R.id.btn_action).setOnClickListener(this);

        initPopupWindow();
        initializeBottomNavigation();

        setContent(mPager);
        showLoadingPage();
    }

    /**
     * Builds the popup once. The transparent background, together with being outside-touchable and
     * focusable, lets a tap outside the popup or the back key close it. Each item gets a
     * ShopActionClickListener, which dismisses the popup before acting.
     */
    private void initPopupWindow() {
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_menu_shop,
                (ViewGroup) findViewById(R.id.popup_window_root), false);
        view.findViewById(R.id.popup_item_share).setOnClickListener(new ShopActionClickListener());
        view.findViewById(R.id.popup_item_back_to_home).setOnClickListener(new ShopActionClickListener());
        view.findViewById(R.id.popup_item_add_to_launcher).setOnClickListener(new ShopActionClickListener());
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(view);
    }

    private void initializeBottomNavigation() {
        // Starts on page 1 and keeps up to two pages on each side alive, so switching tabs does
        // not recreate the shop pages.
        mPager.setCurrentItem(1);
        mPager.setOffscreenPageLimit(2);
        NavigationBar bottomNavigation = (NavigationBar) findViewById(R.id.shop_navigationbar_NavigationBar);
        bottomNavigation.setAdapter(new ShopActivityNavigationBarAdapter(this));
        bottomNavigation.setOnItemClickListener(this);
        bottomNavigation.setSelector(R.drawable.shop_navigationbar_element_selector);
        bottomNavigation.reverse();
        bottomNavigation.init();
        bottomNavigation.setViewPager(mPager);
    }

    /**
     * Arrives through the bus once the detail page has loaded. It fills the fields used by sharing
     * and the shortcut, and the logo fetch rebuilds the share content when the bitmap arrives.
     */
    @Subscribe
    public void onShopDetailFragmentLoaded(ShopDetailFragmentLoadedEvent event) {
        mTitle.setText(event.shopName);
        mShopName = event.shopName;
        mShareUrl = event.shareUrl;
        fetchBitmapFromFresco(event.shopLogoUrl);
    }

    @Override
    public void onNavigationItemClick(View view, long position, long id) {
        // Passing false switches pages without the scroll animation.
        mPager.setCurrentItem((int) position, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration follows the visible lifetime, so events posted while the activity is paused
        // are not delivered here.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                // The 5dp and 15dp offsets are converted to pixels so the popup lands in the same
                // place at any screen density.
                mPopupWindow.showAsDropDown(v, (int) DimenUtil.convertToPixelFromDip(this, 5.f),
                        (int) DimenUtil.convertToPixelFromDip(this, 15.f));
                break;
        }
    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Decodes the logo through Fresco and delivers the result on the calling thread's executor.
     * The bitmap is copied because the subscriber's bitmap may not be used after onNewResultImpl
     * returns, and the copy is what the share image and the shortcut icon use. On failure nothing
     * changes, so mShopLogo keeps its previous value.
     */
    public void fetchBitmapFromFresco(String shopLogoUrl) {
        ImageRequest imageRequest =
                ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(shopLogoUrl))
                        .setProgressiveRenderingEnabled(true)
                        .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(imageRequest, this);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                mShopLogo = bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : null;
                setShareContent();
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {

            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Asks the launcher, through the install-shortcut broadcast, for an icon that reopens this
     * activity with the current ShopId, name and logo. The success toast is shown right after
     * sending, without any reply from the launcher.
     */
    private void addToLauncher() {
        Intent shortcutIntent = new Intent(this, ShopActivity.class);
        shortcutIntent.putExtra("ShopId", mShopId);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mShopName);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, mShopLogo);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        sendBroadcast(intent);
        BayramToastUtil.show(this, R.string.success_added_to_launcher,
                BayramToastUtil.MessageType.SUCCESS);
    }

    /**
     * Maps the choice from the share dialog to a social platform. MORE instead sends the share
     * link through the system chooser, and only when some app can handle plain text.
     */
    @Subscribe
    public void onShareItemClickled(ShareItemSelectedEvent event) {

        switch (event.shareType) {
            case WECHAT:
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case MOMENTS:
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case WEIBO:
                performShare(SHARE_MEDIA.SINA);
                break;
            case QQ:
                performShare(SHARE_MEDIA.QQ);
                break;
            case QZONE:
                performShare(SHARE_MEDIA.QZONE);
                break;
            case MORE:
                // Let the user choose another application to share the link with
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // mShareUrl fills the format argument of the string resource.
                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        String.format(getString(R.string.shop_share_content_for_other_types), mShareUrl));
                sendIntent.setType("text/plain");
                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(sendIntent, ""));
                }
                break;
        }
    }

    /**
     * Posts the content last set by setShareContent to one platform and shows a toast with the
     * outcome. Only code 200 counts as success.
     */
    private void performShare(SHARE_MEDIA platform) {
        mController.postShare(this, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity socializeEntity) {
                if (eCode == 200) {
                    BayramToastUtil.show(ShopActivity.this, getString(R.string.share_success));
                } else {
                    BayramToastUtil.show(ShopActivity.this, getString(R.string.share_failed));
                }
            }
        });
    }

    /**
     * Registers the Sina SSO handler and the QQ, QZone and WeChat handlers with the social SDK. It
     * runs on every share tap, before the content is set.
     */
    private void initSharePlatform() {
        // 配置SSO
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // 添加QQ、QZone平台
        addQQQZonePlatform();
        // 添加微信平台
        addWXPlatform();
    }

    /**
     * The same app id and secret go to two handlers: one for chats, and one flagged with
     * setToCircle for Moments.
     */
    private void addWXPlatform() {
        // 注意：在微信授权的时候，必须传递appSecret
        String appId = "YOUR_WECHAT_APP_ID";
        String appSecret = "YOUR_WECHAT_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * The QQ and QZone handlers share one app id and key, and the QQ handler also gets a target
     * URL of its own.
     */
    private void addQQQZonePlatform() {
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // 添加QQ支持, 并且设置QQ分享内容的target url
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
        qqSsoHandler.setTargetUrl("http://www.umeng.com/social");
        qqSsoHandler.addToSocialSDK();

        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * Gives every platform the same text, title, image and link, using the logo or, when it is
     * null, the default image. It runs again after each logo fetch and before each share, so the
     * latest name, link and logo are used.
     */
    private void setShareContent() {
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.setShareContent(getString(R.string.shop_share_content));

        String title = mShopName;

        UMImage shareImage;
        if (mShopLogo == null) {
            shareImage = new UMImage(this, R.mipmap.ic_share_default);
        } else {
            shareImage = new UMImage(this, mShopLogo);
        }

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(getString(R.string.shop_share_content));
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(mShareUrl);
        weixinContent.setShareMedia(shareImage);
        mController.setShareMedia(weixinContent);

        //设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(getString(R.string.shop_share_content));
        circleMedia.setTitle(title);
        circleMedia.setShareMedia(shareImage);
        circleMedia.setTargetUrl(mShareUrl);
        mController.setShareMedia(circleMedia);

        //设置QQ空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(getString(R.string.shop_share_content));
        qzone.setTargetUrl(mShareUrl);
        qzone.setTitle(title);
        qzone.setShareMedia(shareImage);
        mController.setShareMedia(qzone);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(getString(R.string.shop_share_content));
        qqShareContent.setTitle(title);
        qqShareContent.setShareMedia(shareImage);
        qqShareContent.setTargetUrl(mShareUrl);
        mController.setShareMedia(qqShareContent);

        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setShareContent(getString(R.string.shop_share_content));
        sinaContent.setTitle(title);
        sinaContent.setShareMedia(shareImage);
        sinaContent.setTargetUrl(mShareUrl);
        mController.setShareMedia(sinaContent);
    }

    /**
     * Handles the popup's items, dismissing the popup first so it does not stay on screen over the
     * next screen or dialog.
     */
    private class ShopActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.popup_item_share:
                    initSharePlatform();
                    setShareContent();
                    DialogFragment dialogFragment = ShareDialogFragment.newInstance();
                    dialogFragment.show(getSupportFragmentManager(), "ShareDialog");
                    break;
                case R.id.popup_item_back_to_home:
                    Intent intent = new Intent(ShopActivity.this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK drops the whole current task, including
                    // this shop, and starts MainActivity as the only activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    break;
                case R.id.popup_item_add_to_launcher:
                    addToLauncher();
                    break;
            }
        }
    }
}
