/*
 * Order screen: a ViewPager of order fragments linked with a TabLayout whose tabs get a custom
 * view holding the tab title and a divider. All pages are kept in memory. Page changes are only
 * printed, and both click handlers go back.
 */
package cn.lorrono.mall.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.OrderFragmentPagerAdapter;
import cn.lorrono.mall.widget.UyTextView;

public class OrderActivity extends StatisticsActivity
    implements ViewPager.OnPageChangeListener{
        public OrderFragmentPagerAdapter mPagerAdapter;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_order);
            ViewPager orderPager = (ViewPager) findViewById(R.id.order_pager_adapter);
            mPagerAdapter = new OrderFragmentPagerAdapter(getSupportFragmentManager());

            orderPager.setAdapter(mPagerAdapter);
            orderPager.addOnPageChangeListener(this);
            // The limit equals the page count, so every page stays created once built; with 4
            // pages, all 4 are kept.
            orderPager.setOffscreenPageLimit(mPagerAdapter.getCount());
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            // Must come before setTabView: this call creates one tab per page, titled from the
            // adapter, and without it the tab count is 0.
            tabLayout.setupWithViewPager(orderPager);
            setTabView(tabLayout);

        }
        /**
         * Builds one item_tab_order view per tab, copies the tab's text into it and hides the
         * divider on the last tab only.
         */
        private void setTabView(TabLayout tabLayout) {

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater
                        .from(this).inflate(R.layout.item_tab_order, tabLayout, false);

                UyTextView tabTextView = (UyTextView) relativeLayout.findViewById(R.id.tab_title);
                tabTextView.setText(tab != null ? tab.getText() : null);

                if (tab != null) {
                    tab.setCustomView(relativeLayout);
                }
                if (tab != null) {
                    // Each tab is selected in turn, so the last one stays selected. Because the
                    // tabs are linked to the pager, the screen opens on the last page; with 3
                    // tabs, selection goes 0, 1, 2 and ends on 2.
                    tab.select();
                }
                if (i == tabLayout.getTabCount() - 1) {
                    relativeLayout.findViewById(R.id.divider).setVisibility(View.GONE);

                }
            }
        }

        /**
         * Has the public (View) signature that a layout's android:onClick attribute needs, the
         * same as onFinish below.
         */
        public void onBackButtonClick(View view) {
            onBackPressed();
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            System.out.println(position);
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        public void onFinish(View v) {
            onBackPressed();
        }
}
