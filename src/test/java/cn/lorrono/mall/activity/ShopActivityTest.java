/*
 * Follows the path from a product page to its shop. The shop row of product 1's detail list opens
 * the shop screen, whose header, resume and goods list are checked. The goods are then filtered by
 * a category picked from the all-category dialog. Finally, sharing to WeChat from the action menu
 * reports a failure toast. dialog and dialogList look the dialogs up by fragment tag and return
 * null until they are shown.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Test
    public void shopShowsDetailsGoodsByClassifyAndSharesNothing() {
        TestServer.start();
        ActivityController<ProductDetailActivity> product = Robolectric.buildActivity(ProductDetailActivity.class,
                ProductDetailActivityTest.fromHome(1)).setup();
        RecyclerView rows = product.get().findViewById(R.id.list_product_detail);
        TestServer.await(() -> {
            // Scrolling inside the wait repeats on every check until the shop row at position 5 is
            // bound with the shop name.
            rows.scrollToPosition(5); // the shop's row
            return ProductDetailActivityTest.withText(rows, "Tengritagh dukini") != null;
        });
        rows.findViewById(R.id.shop_info_item_product_detail).performClick();
        product.pause().stop().destroy();
        // The started intent is read from the product activity's shadow after the activity is
        // destroyed; the shadow still holds it.
        Intent open = shadowOf(product.get()).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class, open).setup();
        ShopActivity activity = shop.get();
        RecyclerView list = activity.findViewById(R.id.list_shop_fragment);
        TextView title = activity.findViewById(R.id.tv_shop_name);
        TextView resumeName = activity.findViewById(R.id.shop_name_frag_shop_detail);
        // Six list items plus the shop name in the resume means both the shop details and the
        // goods have arrived.
        TestServer.await(() -> list.getAdapter().getItemCount() == 6 && resumeName.getText().toString().contains("Tengritagh"));
        // The header title shows the same shop name as the resume.
        assertEquals(resumeName.getText().toString(), title.getText().toString());
        View goods = activity.findViewById(R.id.total_product_count_frag_shop_detail);
        ProductDetailActivityTest.apart(goods, ((ViewGroup) goods.getParent()).getChildAt(2));

        // Row 1 of the shop list holds the all-category button.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.layout_type_all_category).performClick();
        TestServer.await(() -> dialogList(activity) != null && dialogList(activity).getChildCount() == 3);
        dialogList(activity).getChildAt(2).performClick();
        // The third category narrows the goods to three, with product 3 at position 2.
        TestServer.await(() -> list.getAdapter().getItemCount() == 3 && SearchActivityTest.tagAt(list, 2).equals("3"));

        activity.findViewById(R.id.btn_action).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_item_share).performClick();
        TestServer.await(() -> dialog(activity, "ShareDialog") != null && dialog(activity, "ShareDialog").getView() != null);
        dialog(activity, "ShareDialog").getView().findViewById(R.id.share_item_wechat).performClick();
        // Sharing to WeChat can't complete in the test, so the share_failed toast shows.
        assertEquals(activity.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        shop.pause().stop().destroy();
    }

    private static DialogFragment dialog(ShopActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static RecyclerView dialogList(ShopActivity activity) {
        DialogFragment dialog = dialog(activity, "AllCategoryDialog");
        // Returns null while the dialog is not added or its view is not yet created, so callers
        // can poll it inside an await.
        return dialog == null || dialog.getView() == null ? null : (RecyclerView) dialog.getView().findViewById(R.id.list_classify_dialog);
    }
}
