// Stand-in for Trinea's AutoScrollViewPager (no registry serves it): once started it moves to the next page
// every interval, back to the first after the last when cycling. The page animation speed is not modelled.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {
    private long mInterval = 1500;
    private boolean mCycle = true;

    private final Runnable mScrollToNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            int next = getCurrentItem() + 1;
            if (next < count) {
                setCurrentItem(next, true);
            } else if (mCycle && count > 1) {
                setCurrentItem(0, true);
            }
            postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setScrollDurationFactor(double factor) {
    }

    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public void startAutoScroll() {
        removeCallbacks(mScrollToNext);
        postDelayed(mScrollToNext, mInterval);
    }
}
