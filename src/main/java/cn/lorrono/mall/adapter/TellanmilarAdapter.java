/*
 * Builds ViewPager pages, one per image entry, each showing the image at full screen width with a
 * caption below. The caption carries the entry's url as its tag and gets a ProductClickListener
 * when the entry's type is "goods", otherwise the WebViewActivity instance as its listener. A tap
 * on the page outside the caption closes the hosting activity.
 */
package cn.lorrono.mall.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.MainIntentCircleViewpagerActivity;
import cn.lorrono.mall.activity.WebViewActivity;
import cn.lorrono.mall.listener.ProductClickListener;
import cn.lorrono.mall.model.DiscoversListRoot;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TellanmilarAdapter extends PagerAdapter{
	
	private ArrayList<DiscoversListRoot.Discover.ImgEntity> imgList;
	
	private MainIntentCircleViewpagerActivity mainIntentCircleViewpagerActivity;
	
	
	public TellanmilarAdapter(MainIntentCircleViewpagerActivity mainIntentCircleViewpagerActivity,
			 ArrayList<DiscoversListRoot.Discover.ImgEntity> imgList) {
		
		this.mainIntentCircleViewpagerActivity = mainIntentCircleViewpagerActivity;
		this.imgList = imgList;
	}


	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the page key, so an identity check is
		// enough.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container , final int position) {
	
		View cart_viewpagerLayout = LayoutInflater.from(container.getContext()).inflate(R.layout.cart_tallan_viewpager, null);
		
		ImageView img = (ImageView) cart_viewpagerLayout.findViewById(R.id.cart_viewpager);
		
		TextView name = (TextView) cart_viewpagerLayout.findViewById(R.id.tv_item_viewpager);
		
		// The display width in pixels fixes the image width and caps its height at ten times that,
		// so on a 1080-pixel screen a tall image may grow to 10800 pixels with its height taken
		// from the content.
		int screenWidth = mainIntentCircleViewpagerActivity.getWindowManager().getDefaultDisplay().getWidth();

		ViewGroup.LayoutParams lp = img.getLayoutParams();
		lp.width = screenWidth;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		img.setLayoutParams(lp);
		img.setMaxWidth(screenWidth);
		img.setMaxHeight(screenWidth * 10);
		// Picasso loads the image asynchronously into the ImageView sized above.
		Picasso.with(container.getContext()).load(imgList.get(position).getImg()).into(img);
		
		name.setTag(imgList.get(position).getUrl());
		if (imgList.get(position).getType().equals("goods")) {
			name.setOnClickListener(new ProductClickListener(mainIntentCircleViewpagerActivity));
		}else {//交给web
			name.setOnClickListener(new WebViewActivity());
		}
		
		cart_viewpagerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainIntentCircleViewpagerActivity.finish();
			}
		});
		// The page is added to the container here and removed in destroyItem, since a PagerAdapter
		// attaches and detaches its own views.
		container.addView(cart_viewpagerLayout);
		return cart_viewpagerLayout;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

}
