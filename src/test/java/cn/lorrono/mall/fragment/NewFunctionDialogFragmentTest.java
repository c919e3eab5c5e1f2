package cn.lorrono.mall.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.activity.ProductDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class NewFunctionDialogFragmentTest {

    @Test
    public void toolsLoadFromTheServerAndATapOpensItsScreen() {
        TestServer.start();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        NewFunctionDialogFragment dialog = NewFunctionDialogFragment.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "AllCategoryDialog");
        TestServer.await(() -> dialog.getView() != null);
        GridView grid = dialog.getView().findViewById(R.id.gird_user_new);
        TestServer.await(() -> grid.getAdapter().getCount() == 2);
        // The first tool of the server is an "app" banner for goods 7.
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("productId", 0));
    }
}
