package cn.lorrono.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorrono.mall.fragment.CartFragment;
import cn.lorrono.mall.fragment.CategoryFragment_new;
import cn.lorrono.mall.fragment.HomeParentFragment;
import cn.lorrono.mall.fragment.MainActFragment;
import cn.lorrono.mall.fragment.UserCenterFragment;

/**
 * The five pages of MainActivity, in the order of the navigation bar's children (and of the
 * bus-registered instances MainActivity keeps): user centre, activities, cart, categories, home.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return UserCenterFragment.getInstance();
            case 1:
                return MainActFragment.getInstance();
            case 2:
                return CartFragment.newInstance();
            case 3:
                return CategoryFragment_new.newInstance();
            default:
                return HomeParentFragment.getInstance();
        }
    }

    @Override
    public int getCount() {
        return 5;
    }
}
