/*
 * Shows the payment success screen; its button goes back and closes it, and OrderPayActivity has
 * already finished by then.
 */
package cn.lorrono.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.lorrono.mall.R;

public class PaySuccessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
    }

    public void onFinish(View v) {
        onBackPressed();
    }
}
