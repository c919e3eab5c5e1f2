/*
 * Supplies a pager with five order-list fragments, one per tab, along with each tab's fixed title.
 * Position picks both the fragment class in getItem and the title in getPageTitle.
 */
package cn.lorrono.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorrono.mall.fragment.AllOrderFragment;
import cn.lorrono.mall.fragment.CancelOrderFragment;
import cn.lorrono.mall.fragment.DeliveryOrderFragment;
import cn.lorrono.mall.fragment.NonePaidOrderFragment;
import cn.lorrono.mall.fragment.SuccessOrderFragment;

public class OrderFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Index i in this array titles the fragment that getItem returns for position i.
     */
    private String title[] = {"بىكار قىلىنغىنى", "مۇۋەپپەقىيەتلىك بولغىنى",
            "يەتكۈزۈلۋاتقىنى", "پۇل تۆلەنمىگىنى", "ھەممىسى"};

    public OrderFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 4 returns null.
        Fragment fragment = null;
        switch (position){
            case 0:
                fragment = CancelOrderFragment.newInstance();
                break;
            case 1:
                fragment = SuccessOrderFragment.newInstance();
                break;
            case 2:
                fragment = DeliveryOrderFragment.newInstance();
                break;
            case 3:
                fragment = NonePaidOrderFragment.newInstance();
                break;
            case 4:
                fragment = AllOrderFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Five pages, matching the title array length and the cases in getItem.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return title[position];
    }
}
