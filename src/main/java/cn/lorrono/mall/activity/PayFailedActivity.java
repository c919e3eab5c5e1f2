/*
 * Shows the payment-failure layout; onFinish, when a view is clicked, just does the normal back
 * action to leave this screen.
 */
package cn.lorrono.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.lorrono.mall.R;

public class PayFailedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_failed);
    }

    public void onFinish(View v) {
        onBackPressed();
    }
}
