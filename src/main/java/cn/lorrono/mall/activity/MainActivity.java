/*
 * Home screen whose ViewPager holds the main fragments and is linked both ways with a bottom
 * NavigationBar. Selecting a page posts an event on the Otto bus, which reaches the fragment
 * singletons that onResume registers and onPause unregisters. onResume also starts a Umeng update
 * check whose listeners show UpdateDialog and install a finished download. SSO login results are
 * handed to the Umeng social service, push is switched on or off from the user's setting, and a
 * second back press within two seconds closes the app.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.MainActivityNavigationBarAdapter;
import cn.lorrono.mall.adapter.MainPagerAdapter;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.MainActClickEvent;
import cn.lorrono.mall.event.MainCartFragmentSelectedEvent;
import cn.lorrono.mall.event.UserCenterClickEvent;
import cn.lorrono.mall.fragment.HomeParentFragment;
import cn.lorrono.mall.fragment.MainActFragment;
import cn.lorrono.mall.fragment.UpdateDialog;
import cn.lorrono.mall.fragment.UserCenterFragment;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.NavigationBar;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

/**
 * 应用的首页
 * <p>
 * </p>
 * 管理各个页面的 ViewPager 与其底部导航
 */
public class MainActivity extends StateActivity
        implements ViewPager.OnPageChangeListener, NavigationBar.OnItemClickListener {

    /**
     * 第三方登录服务
     */
    private UMSocialService mController
            = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * 与 Fragment 实现相绑定
     */
    private ViewPager mPager;

    /**
     * 第三方登录票据处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The config returns a handler only for request codes of its own SSO logins; any other
        // result is left to super.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Assigned in onCreate and used only there.
     */
    PushAgent mPushAgent;

    /**
     * 初始化 当前 UI
     * <p>
     * 1.获取当前设备令牌
     * 2.获取推送服务实例
     * 3.与 bottomBar 绑定
     * </p>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs the push registration id, then turns push on or off as the settings' switch is.
        String device_token = UmengRegistrar.getRegistrationId(this);
        System.out.println(device_token);
        Log.e("device_token", device_token);
        mPushAgent = PushAgent.getInstance(this);
        if (UserInfoUtil.getNotificationEnbled(this)) {
            mPushAgent.enable();
        } else {
            mPushAgent.disable();
        }

        setContentView(R.layout.activity_main);

        mPager = (ViewPager) findViewById(R.id.main_pager);
        // 离屏保留的页面数
        mPager.setOffscreenPageLimit(4);
        mPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // Registered so that onPageSelected posts the bus events for each page change.
        mPager.addOnPageChangeListener(this);

        // Must run after mPager is found and given its adapter: it calls setCurrentItem and links
        // the bar to mPager.
        initializeBottomNavigation();
    }
    /**
     * 友盟自动更新
     */
    private void initUmengUpdate() {
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setRichNotification(true);
        UmengUpdateAgent.setUpdateAutoPopup(false);

        // For status 0 or 2 with a non-null response the update dialog is shown; any other status,
        // or a null response, does nothing.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            /*update event listener */
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
            {
                switch (updateStatus) {
                    case 0:
                    case 2:
                        if (updateInfo != null) {
                            showUpdateDialog(updateInfo);
                        }
                        break;
                    default:
                        break;
                }
            }});

        // Start and progress only print. A finished download with result 1 starts installing the
        // file at the given path; other results do nothing.
        UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
            @Override
            public void OnDownloadStart() {
                System.out.println("demo");
            }

            @Override
            public void OnDownloadUpdate(int progress) {
                System.out.println(progress);
            }

            @Override
            public void OnDownloadEnd(int result, String file) {
                switch(result) {
                    case 1:
                        UmengUpdateAgent.startInstall(MainActivity.this, new File(file));
                        break;
                }
            }
        });
    }
    public void showUpdateDialog(UpdateResponse updateInfo){
        try {
            UpdateDialog dialogFragment=UpdateDialog.newInstance(updateInfo);
            // FragmentManager throws IllegalStateException when asked to show the dialog after the
            // activity saved its state; the dialog is then simply dropped.
            dialogFragment.show(getSupportFragmentManager(),"UpdateDialog");
        } catch (IllegalStateException e) {
        }
    }
    /**
     * 初始化 bottomBar 相关属性
     */
    private void initializeBottomNavigation() {
        // 初次进来显示的页面
        mPager.setCurrentItem(4);

        NavigationBar bottomNavigation
                = (NavigationBar) findViewById(R.id.main_navigationbar_NavigationBar);
        // The adapter is set before the listener, selector, reverse and init calls. The pager is
        // linked last.
        bottomNavigation.setAdapter(new MainActivityNavigationBarAdapter(this));

        // set listener
        bottomNavigation.setOnItemClickListener(this);

        // set selector
        bottomNavigation.setSelector(R.drawable.main_navigationbar_element_selector);

        // layout reverse
        bottomNavigation.reverse();

        // initialize
        bottomNavigation.init();

        // 和 ViewPager 联动
        bottomNavigation.setViewPager(mPager);
    }

    /**
     * {@link NavigationBar} listener
     */
    @Override
    public void onNavigationItemClick(View view, long position, long id) {
        // The long position is cast to a page index, and false jumps to that page without the
        // smooth scroll.
        mPager.setCurrentItem((int) position, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 posts UserCenterClickEvent, page 1 MainActClickEvent and page 2
        // MainCartFragmentSelectedEvent so those fragments can react when shown; other pages post
        // nothing.
        switch (position) {
            case 0:
                BusProvider.getInstance().post(new UserCenterClickEvent());
                break;
            default:
                break;
        }
        switch (position) {
            case 1:
                BusProvider.getInstance().post(new MainActClickEvent());
                break;
            case 2:
                BusProvider.getInstance().post(new MainCartFragmentSelectedEvent());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    /**
     * 注册事件总线
     */
    @Override
    protected void onResume() {
        super.onResume();

        //友盟更新
        BusProvider.getInstance().register(this);
        // Runs on every resume, so each return to this screen starts a new check and sets the
        // listeners again.
        initUmengUpdate();

        // Each is registered on its own: LoginActivity leaves MainActFragment registered, and its
        // IllegalArgumentException must not keep the others (the home's category back) off the bus.
        for (Object fragment : new Object[]{MainActFragment.getInstance(), UserCenterFragment.getInstance(),
                HomeParentFragment.getInstance()}) {
            try {
                BusProvider.getInstance().register(fragment);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * 注销事件总线
     */
    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);

        try {

            // Otto throws IllegalArgumentException for an object that is not registered. A throw
            // here skips the unregister calls after it in this block.
            BusProvider.getInstance().unregister(MainActFragment.getInstance());
            BusProvider.getInstance().unregister(UserCenterFragment.getInstance());
            BusProvider.getInstance().unregister(HomeParentFragment.getInstance());

        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Starting at 0 makes the first back press always show the toast. Example: a press at time t
     * sets mExitTime to t; a press at t+1500 finishes the activity, while one at t+2500 shows the
     * toast again and resets mExitTime.
     */
    private long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean boo;
        if (keyCode == KeyEvent.KEYCODE_BACK) {	//连续按下两次退出

            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                mExitTime = System.currentTimeMillis();
                BayramToastUtil.show(MainActivity.this, "\u064a\u06d5\u0646\u06d5 \u0628\u0649\u0631 \u0642\u0649\u062a\u0649\u0645 \u0628\u0649\u0633\u0649\u067e \u0642\u0627\u064a\u062a\u0649\u06ad!" , BayramToastUtil.MessageType.ERROR);
            } else {
                finish();

            }
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            boo = true;
        } else {
            boo = super.onKeyDown(keyCode, event);
        }
        return boo;

    }

}
