/*
 * Shows the settings screen: a switch bound to the stored notification flag, plus three rows that
 * open the feedback, help and about screens. The stored flag is read once in onCreate, before
 * initView sets the switch, and each later toggle writes the new state straight back through
 * UserInfoUtil.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.CheckSwitchButton;

public class SettingActivity extends StatisticsActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    RelativeLayout btn_about, btn_taklip, btn_help;
    CheckSwitchButton notifications_swich;
    boolean mNotificationEnbled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mNotificationEnbled = UserInfoUtil.getNotificationEnbled(this);
        initView();
    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    private void initView() {
        notifications_swich = (CheckSwitchButton) findViewById(R.id.activity_setting_Notifications_swich);
        btn_about = (RelativeLayout) findViewById(R.id.activity_setting_btn_about);
        btn_taklip = (RelativeLayout) findViewById(R.id.activity_setting_btn_taklip);
        btn_help = (RelativeLayout) findViewById(R.id.activity_setting_btn_help);
        notifications_swich.setOnCheckedChangeListener(this);
        btn_about.setOnClickListener(this);
        btn_taklip.setOnClickListener(this);
        btn_help.setOnClickListener(this);
        // The listener is attached before the switch is set from the stored flag. Any callback
        // this triggers saves the same value that was just read.
        if (mNotificationEnbled) {
            notifications_swich.setChecked(true);
        } else {
            notifications_swich.setChecked(false);
        }

    }

    /**
     * Opens the screen that matches the tapped row. Other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_setting_btn_taklip:
                startActivity(new Intent(this, AdviceActivity.class));
                break;
            case R.id.activity_setting_btn_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.activity_setting_btn_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle is saved immediately, so no save step is needed when the screen closes.
        if (isChecked) {
            UserInfoUtil.saveNotificationState(this, true);
        } else {
            UserInfoUtil.saveNotificationState(this, false);
        }

    }
}
