/*
 * Login screen that shows its back button and closes when a login succeeds. While resumed it
 * listens on the shared Otto bus for LoginSuccessEvent and answers it by setting RESULT_OK and
 * going back. onResume also registers the MainActFragment singleton on that bus and tolerates it
 * already being there; onPause unregisters only this activity.
 */
package cn.lorrono.mall.activity;

import android.os.Bundle;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.LoginSuccessEvent;
import cn.lorrono.mall.fragment.MainActFragment;
import cn.lorrono.mall.utils.BayramToastUtil;

import com.squareup.otto.Subscribe;

/**
 * 用户登录界面
 */
public class LoginActivity extends StatisticsActivity
        implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The back view is made visible here, and its click runs onClick below, which also goes
        // back.
        View skipBtn = findViewById(R.id.btn_back);
        skipBtn.setOnClickListener(this);
        skipBtn.setVisibility(View.VISIBLE);
    }
    /**
     * Has the public (View) signature that a layout's android:onClick attribute needs.
     */
    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }


    /**
     *  用户登录成功后
     *  设置返回结果并关闭当前界面
     */
    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        try {
            // RESULT_OK reaches the activity that started this one for a result once onBackPressed
            // finishes this screen.
            setResult(RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
            BayramToastUtil.show(this, "addExclusiveAlias fail");
        }
        onBackPressed();
    }
    /* 注册事件总线 */
    @Override
    public void onResume() {
        super.onResume();

        try {
            // Otto throws IllegalArgumentException when the object is already registered, so a
            // second resume only shows a toast. The fragment stays registered after this screen
            // pauses.
            BusProvider.getInstance().register(MainActFragment.getInstance());
        } catch (IllegalArgumentException e) {
            BayramToastUtil.show(this, "已經註冊了");
        }

        // The registration is undone in onPause, so onLoginSuccess fires only while this screen is
        // in the foreground.
        BusProvider.getInstance().register(this);
    }

    /* 注销事件总线 */
    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
