/*
 * Shows three wallet pages in a ViewPager kept in step with a RadioGroup of tabs whose child order
 * matches the page order. Selecting a page checks the tab at the same index, and checking a tab
 * moves the pager to that tab's index. The two listeners trigger each other, and the exchange ends
 * once both already agree.
 */
package cn.lorrono.mall.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.fragment.WalletBankCardFragment;
import cn.lorrono.mall.fragment.WalletTopupFragment;
import cn.lorrono.mall.fragment.WalletWithDrawFragment;
import cn.lorrono.mall.utils.UserInfoUtil;

/**
 * The user's wallet: top-up records, the balance with withdrawals, and the bound bank cards, one
 * tab each; the tabs and the pager follow each other.
 */
public class UserWalletActivity extends StateActivity implements RadioGroup.OnCheckedChangeListener {
    private ViewPager mPager;
    private RadioGroup mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wallet);
        mTabs = (RadioGroup) findViewById(R.id.rg_user_wallet);
        mPager = (ViewPager) findViewById(R.id.user_wallet_content);
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int pos) {
                // Page 1 parses the stored balance string into a double for the withdrawal page;
                // the other two pages need no arguments.
                return pos == 0 ? WalletTopupFragment.newInstance()
                        : pos == 1 ? WalletWithDrawFragment.newInstance(Double.parseDouble(UserInfoUtil.getUserMoney(UserWalletActivity.this)))
                        : WalletBankCardFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        // A limit of 2 with three pages keeps every page alive, so switching tabs does not destroy
        // and rebuild any of them.
        mPager.setOffscreenPageLimit(2);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) mTabs.getChildAt(position)).setChecked(true);
            }
        });
        // Set before tab 0 is checked, so that check also moves the pager to page 0.
        mTabs.setOnCheckedChangeListener(this);
        ((RadioButton) mTabs.getChildAt(0)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is a view id, not an index; indexOfChild maps it, e.g. the third button gives
        // 2. Checking an already checked button fires no change, which ends the round trip with
        // onPageSelected.
        mPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }
}
