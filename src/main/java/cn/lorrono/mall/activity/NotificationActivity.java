/*
 * Screen that shows only the activity_notification layout, with StateActivity's behaviour.
 */
package cn.lorrono.mall.activity;

import android.os.Bundle;

import cn.lorrono.mall.R;

public class NotificationActivity extends StateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

    }
}
