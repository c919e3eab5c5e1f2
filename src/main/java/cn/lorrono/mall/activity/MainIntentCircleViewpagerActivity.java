/*
 * Full-screen image pager that opens a list of images passed by the caller at a chosen position.
 * The intent's "commentList" extra supplies the images and its "id" extra supplies the starting
 * page index as a string.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.TellanmilarAdapter;
import cn.lorrono.mall.model.DiscoversListRoot;

import java.util.ArrayList;

public class MainIntentCircleViewpagerActivity extends StateActivity {

    private ArrayList<DiscoversListRoot.Discover.ImgEntity> imgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cir_layout_viewpager);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_cire_viewpager);
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        // Unchecked cast: the extra must hold an ArrayList of ImgEntity. When it is missing or
        // empty, no adapter is set and id is never parsed.
        imgList = (ArrayList<DiscoversListRoot.Discover.ImgEntity>) intent.getSerializableExtra("commentList");
        if (imgList != null && imgList.size()>0){
            viewPager.setAdapter(new TellanmilarAdapter(this, imgList));
            // id must be a decimal string, because Integer.parseInt throws NumberFormatException
            // on null or non-numbers. ViewPager clamps the index to the page range, so "3" with
            // two images opens page 1.
            viewPager.setCurrentItem(Integer.parseInt(id));
        }

    }
}
