/*
 * Shows the user's balance above three tab pages: consume, make and about. A radio group and a
 * pager are kept in step, each listener mapping positions 0 to 2 to the same three radio ids.
 * onCreate wires both listeners, checks the first tab, then asks the server for the balance if a
 * user id is stored. The callback writes the balance into the header text view; failures show a
 * toast, and a 401 closes this screen and opens login.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.fragment.UserBayramMoneyAboutFragment;
import cn.lorrono.mall.fragment.UserBayramMoneyConsumeFragment;
import cn.lorrono.mall.fragment.UserBayramMoneyMakeFragment;
import cn.lorrono.mall.model.UserBayramMoneyRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.NonSwipeableViewPager;
import cn.lorrono.mall.widget.UyRadioButton;
import cn.lorrono.mall.widget.UyTextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserBayramMoneyActivity extends StateActivity
        implements RadioGroup.OnCheckedChangeListener {
    /**
     * Set only by a successful response with a non-null balance; otherwise it keeps the layout's
     * text.
     */
    UyTextView userBayramMoney;
    private NonSwipeableViewPager mPager;
    private RadioGroup bayram_money_rg;
    UyRadioButton rb_comsum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bayram_money);
        userBayramMoney = (UyTextView) findViewById(R.id.user_bayram_money);
        mPager = (NonSwipeableViewPager) findViewById(R.id.activity_bayram_money_content);
        bayram_money_rg = (RadioGroup) findViewById(R.id.rg_user_bayram_money);

        // The listener and adapter must be in place before the setChecked call below. That call
        // goes through onCheckedChanged to select page 0, and without them the tab and the page
        // could start out of step.
        bayram_money_rg.setOnCheckedChangeListener(this);
        mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mPager.setOnPageChangeListener(new mPageChangeListener());
        // A limit of 3 with only three pages keeps every page alive once it is created, so
        // switching tabs does not rebuild fragments.
        mPager.setOffscreenPageLimit(3);
        rb_comsum = (UyRadioButton) findViewById(R.id.bayram_money_rb_comsum);
        rb_comsum.setChecked(true);
        setMoney();
    }

     private void setMoney(){
        RestClient restClient = new RestClient(UserBayramMoneyActivity.this);
        // -1 means no user is stored; no request is made and the balance text keeps its layout
        // default.
        if (UserInfoUtil.getUserId(this) != -1) {
            restClient.getBayramZoneApi().getUserBayramMoney(UserInfoUtil.getUserId(this), new UserBayramMoneyCallback());
        }
    }

    /**
     * Only onPageSelected acts. It mirrors a page change back onto the radio group, so a page
     * change made without a radio click still updates the checked tab.
     */
    private class mPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    bayram_money_rg.check(R.id.bayram_money_rb_comsum);
                    break;
                case 1:
                    bayram_money_rg.check(R.id.bayram_money_rb_make);
                    break;
                case 2:
                    bayram_money_rg.check(R.id.bayram_money_rb_about);
                    break;
            }
        }
    }

    //===============================Tabs==========================
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Each call builds a new fragment, and the fragment manager asks only for positions it
            // does not already hold. The null branch is never reached while getCount returns 3.
            return pos == 0 ? new UserBayramMoneyConsumeFragment() : (pos == 1 ? new UserBayramMoneyMakeFragment() :
                    (pos == 2 ? new UserBayramMoneyAboutFragment() : null));
        }

        @Override
        public int getCount() {
            // Must match the three positions handled in getItem, onPageSelected and
            // onCheckedChanged.
            return 3;
        }
    }

    //===============================Click====================
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The reverse of onPageSelected: radio id to page position, with unknown ids ignored.
        switch (checkedId) {
            case R.id.bayram_money_rb_comsum:
                mPager.setCurrentItem(0);
                break;
            case R.id.bayram_money_rb_make:
                mPager.setCurrentItem(1);
                break;
            case R.id.bayram_money_rb_about:
                mPager.setCurrentItem(2);
                break;
        }
    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    //===============================CallBack===============================
    private class UserBayramMoneyCallback implements Callback<UserBayramMoneyRoot> {
        @Override
        public void success(UserBayramMoneyRoot root, Response response) {
            if (root.getResult()) {
                // A null balance leaves the previous text. Otherwise String.valueOf of the balance
                // is put into the R.string.temp_price template.
                if (root.getData().getBalance() != null) {
                    userBayramMoney.setText(String.format(
                            getString(R.string.temp_price), String.valueOf(root.getData().getBalance())));
                }
            } else {
                BayramToastUtil.show(UserBayramMoneyActivity.this, root.getMessage(), BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil.show(UserBayramMoneyActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(UserBayramMoneyActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    // finish() runs before login starts, so going back from login does not return
                    // to this screen, unlike the name editor, which stays underneath.
                    if (error.getResponse().getStatus() == 401) {
                        finish();
                        Intent intent = new Intent(UserBayramMoneyActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        BayramToastUtil.show(UserBayramMoneyActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    }
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(UserBayramMoneyActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }
}
