package cn.lorrono.mall.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import cn.lorrono.mall.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows the picture whose address comes in the "image" extra, fitted to the screen.
 */
public class ShowPicActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);
        ((SimpleDraweeView) findViewById(R.id.img_show_pic)).setImageURI(Uri.parse(getIntent().getStringExtra("image")));
    }
}
