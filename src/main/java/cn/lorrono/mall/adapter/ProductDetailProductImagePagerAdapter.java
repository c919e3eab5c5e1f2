/*
 * Pages through a list of image URI strings given at construction. It builds one image view per
 * page and uses that view itself as the page key.
 */
package cn.lorrono.mall.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The product's album in the detail pager: one picture per page, fitted inside it.
 */
public class ProductDetailProductImagePagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mAlbum;

    public ProductDetailProductImagePagerAdapter(Context context, List<String> album) {
        mContext = context;
        mAlbum = album;
    }

    @Override
    public int getCount() {
        return mAlbum.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(mContext);
        // FIT_CENTER scales the whole picture to fit inside the page without cropping and keeps
        // its proportions.
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        imageView.setImageURI(Uri.parse(mAlbum.get(position)));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not recycled: the removed view is dropped, and instantiateItem builds a new
        // one when the page comes back.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
