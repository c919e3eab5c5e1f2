package cn.lorrono.mall.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lorrono.mall.R;

import com.facebook.drawee.view.SimpleDraweeView;

@RunWith(RobolectricTestRunner.class)
public class ShowPicActivityTest {

    @Test
    public void showsThePictureItIsGiven() {
        String image = "http://127.0.0.1:1/img/goods-1";
        ShowPicActivity activity = Robolectric.buildActivity(ShowPicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowPicActivity.class).putExtra("image", image)).setup().get();
        SimpleDraweeView picture = (SimpleDraweeView) activity.findViewById(R.id.img_show_pic);
        assertTrue(picture.getController().toString().contains(image));
    }
}
