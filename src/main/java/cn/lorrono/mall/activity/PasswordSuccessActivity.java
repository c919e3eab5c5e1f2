package cn.lorrono.mall.activity;

import android.os.Bundle;
import android.view.View;

import cn.lorrono.mall.R;

/**
 * Tells the user that the password was reset or changed.
 */
public class PasswordSuccessActivity extends StatisticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_success);
    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }
}
