/*
 * Supplies a two-page pager for one shop: page 0 is its resume fragment and page 1 its shop
 * fragment, both built for the shop id given at construction.
 */
package cn.lorrono.mall.adapter.shop;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorrono.mall.fragment.ShopFragment;
import cn.lorrono.mall.fragment.ShopResumeFragment;
import cn.lorrono.mall.fragment.StateFragment;

public class ShopPagerAdapter extends FragmentPagerAdapter {

	private long mShopId = -1;
	
	public ShopPagerAdapter(FragmentManager fm, long shopId) {
		super(fm);
		mShopId = shopId;
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 or 1 returns null; getCount keeps the pager to those two.
		StateFragment fragment = null;
		
		switch (position) {
		case 0:
			fragment = ShopResumeFragment.newInstance(mShopId);
			break;

		case 1:
			fragment = ShopFragment.newInstance(mShopId);
			break;

		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
