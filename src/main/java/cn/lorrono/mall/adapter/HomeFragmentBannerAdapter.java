/*
 * Feeds the home banner pager. setBanners copies the given banners into the adapter's own list and
 * redraws. Each page is a freshly built image view that also serves as its own page key, with its
 * banner in the tag for the click listener.
 */
package cn.lorrono.mall.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.listener.HomeFragmentAdClickListener;
import cn.lorrono.mall.model.Banner;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's banner pages: one image each, carrying its banner in the tag for
 * HomeFragmentAdClickListener, which opens the banner's target.
 */
public class HomeFragmentBannerAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<Banner> mBanners = new ArrayList<>();

    public HomeFragmentBannerAdapter(Context context) {
        mContext = context;
    }

    public void setBanners(List<Banner> banners) {
        // The list is cleared and refilled rather than replaced, so later changes to the caller's
        // list don't reach the pager.
        mBanners.clear();
        mBanners.addAll(banners);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBanners.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager rebuild every page after notifyDataSetChanged, so new
        // banners replace the old images.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView image = new SimpleDraweeView(mContext);
        Banner banner = mBanners.get(position);
        image.setImageURI(Uri.parse(banner.getImg()));
        image.setTag(banner);
        image.setOnClickListener(new HomeFragmentAdClickListener(mContext));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView((View) object);
    }
}
