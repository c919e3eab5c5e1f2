/*
 * Lays out a post's images in a MyGridView and opens the full list in
 * MainIntentCircleViewpagerActivity when one is tapped. getView sizes each image from the screen
 * width and the number of images. It also sets the grid's column count, so the grid's shape is
 * decided while its cells are built.
 */
package cn.lorrono.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.MainIntentCircleViewpagerActivity;
import cn.lorrono.mall.model.DiscoversListRoot;
import cn.lorrono.mall.utils.ScreenUtils;
import cn.lorrono.mall.view.MyGridView;

import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<DiscoversListRoot.Discover.ImgEntity> imgList;
    private MyGridView myGridView;


    public MyGridViewAdapter(Context mContext, List<DiscoversListRoot.Discover.ImgEntity> imgList, MyGridView myGridView) {
        this.mContext = mContext;
        this.imgList = imgList;
        this.myGridView = myGridView;
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public Object getItem(int i) {
        return imgList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new cell is inflated on every call; the recycled view passed in is not used.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.layoutinf, null);
        ImageView imageView = (ImageView) view1.findViewById(R.id.inf_imge);
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        String img=imgList.get(position).getImg();
        int ow=screenWidth;
        int oh=(int)(screenWidth*0.8);
        // A single image spans the full width at its own aspect ratio, capped at the screen width
        // in both directions, and is loaded without resizing.
        if (imgList.size()==1) {

            ViewGroup.LayoutParams para = imageView.getLayoutParams();
            para.width = ViewGroup.LayoutParams.MATCH_PARENT;
            para.height = ViewGroup.LayoutParams.WRAP_CONTENT;


            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(para);
            imageView.setMaxWidth(screenWidth);
            imageView.setMaxHeight(screenWidth);

            Picasso.with(mContext).load(img).into(imageView);
        }else{
            // Two images become half-width squares in 2 columns, and three or more become
            // third-width squares in 3 columns; on a 1080 px wide screen, 3 images load at 360 by
            // 360.
            if (imgList.size() == 2) {
                ow =screenWidth / 2;
                oh = ow;
                myGridView.setNumColumns(2);
            }
            if (imgList.size() >= 3) {
                ow=screenWidth / 3;
                oh=ow;
                myGridView.setNumColumns(3);
            }
            Picasso.with(mContext).load(img).resize(ow, oh ).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The viewer gets the whole image list under "commentList" and the tapped index,
                // as a string, under "id".
                Intent intent = new Intent(mContext, MainIntentCircleViewpagerActivity.class);
                intent.putExtra("commentList", (Serializable) imgList);
                intent.putExtra("id", String.valueOf(position));
                mContext.startActivity(intent);
            }
        });

        return view1;
    }
}
