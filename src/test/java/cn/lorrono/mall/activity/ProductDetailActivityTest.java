/*
 * Tests the product detail screen opened by tapping a product's title in the home list. One test
 * picks a spec and count, adds the goods to the cart and saves the product. It then reads the cart
 * tables and the user's favorites and view history back through the REST api. Another checks the
 * signed-out save path and the suggestions at the end of the list, and a third loads the comment
 * tab. The controller field links open, the bus subscriber and tearDown, which destroys the screen
 * after each test.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.RowCountCheck;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.db.model.CartProduct;
import cn.lorrono.mall.db.model.CartSpecs;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ProductDetailSetEvent;
import cn.lorrono.mall.fragment.HomeFragmentTest;
import cn.lorrono.mall.model.FavoriteRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.UserInfoUtil;

import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ProductDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open before setup, read by tearDown and by the bus subscriber in the cart test.
     */
    private ActivityController<ProductDetailActivity> controller;

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** Leaves the bus: the screens stay registered on it across tests until paused. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Signs a seeded user in the way LoginFragment stores a login. */
    static void signIn(Context context, String id, String mobile, String password) {
        // The keys "UserID" and "LoginState" are read back as a signed-in user by UserInfoUtil
        // callers.
        Map<String, String> info = new HashMap<>();
        info.put("UserID", id);
        info.put("LoginState", "true");
        UserInfoUtil.saveUserInfo(context, info);
        UserInfoUtil.saveUserPass(context, password);
        UserInfoUtil.saveUserMobile(context, mobile);
    }

    /** A view's text without the right-to-left mark UyTextView puts first. */
    static String text(View view) {
        // Casts without checking; withText calls it only after an instanceof test.
        return ((TextView) view).getText().toString().replace("\u200F", "");
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(text(view))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The two laid-out views of a row keep a gap between them, so their texts do not run together. */
    static void apart(View first, View next) {
        // Strictly greater, so views that touch edge to edge also fail.
        assertTrue(next.getLeft() > first.getRight());
    }

    /** Scrolls the list to its last row until a row with the text shows. */
    static void scrollToEndUntil(RecyclerView list, String text) {
        // Each poll scrolls to the last item again and rereads the item count, so rows added by
        // later loads are reached too.
        TestServer.await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return withText(list, text) != null;
        });
    }

    /** From the launcher: taps the product's row in the home list and returns the intent it starts. */
    static Intent fromHome(int productId) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = main.get().findViewById(R.id.list_home_fragment);
        View title = null;
        // Walks adapter positions from 5 one by one until a product title's tag equals the id as a
        // string, e.g. tag "4" for productId 4.
        for (int p = 5; title == null || !String.valueOf(productId).equals(title.getTag()); p++) {
            title = HomeFragmentTest.productRow(list, p).findViewById(R.id.item_product_title);
        }
        title.performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // The home screen is torn down once its intent is taken.
        main.pause().stop().destroy();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private ProductDetailActivity open(int productId) {
        // The controller is assigned before setup so the subscriber, which may fire while setup
        // runs, can reach the activity through it.
        controller = Robolectric.buildActivity(ProductDetailActivity.class, fromHome(productId));
        return controller.setup().get();
    }

    private List<FavoriteRoot.FavoriteData> favoritesAndViews(int userId) {
        // Slot 0 receives the favorites and slot 1 the view history, each filled by its own Keep.
        final FavoriteRoot[] out = new FavoriteRoot[2];
        RestClient client = new RestClient(app);
        client.getFavoriteAPI().getFavorite(userId, 1, new Keep(out, 0));
        client.getFavoriteAPI().getHistory(userId, 1, new Keep(out, 1));
        TestServer.await(() -> out[0] != null && out[1] != null);
        // List.of throws if either getData() is null.
        return List.of(out[0].getData(), out[1].getData());
    }

    @Test
    public void chosenSpecAndCountGoToTheCartAndTheProductIsSavedAndViewed() {
        signIn(app, "2", "13800000002", "c33367701511b4f6020ec61ded352059");
        CartActivityTest.spec(103); // left by an earlier cart row of the same goods
        // The user taps "add" as soon as the product shows, before the shop's answer brings its name.
        Object tapsAddAtOnce = new Object() {
            @Subscribe
            public void onProductShown(ProductDetailSetEvent event) {
                controller.get().findViewById(R.id.btn_add_to_cart).performClick();
            }
        };
        // Registered before open so it sees the first ProductDetailSetEvent.
        BusProvider.getInstance().register(tapsAddAtOnce);
        ProductDetailActivity activity = open(1);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_product_detail);
        TestServer.await(() -> withText(list, "Tengritagh dukini") != null && withText(list, "Kök") != null
                && list.getAdapter().getItemCount() > 10);
        BusProvider.getInstance().unregister(tapsAddAtOnce);
        // The early tap, made before the shop's answer, must have put nothing in the cart.
        assertEquals(0, CartProduct.count(CartProduct.class, null, null));
        assertEquals(3, ((ViewPager) list.findViewById(R.id.pager_product_detail_ad)).getAdapter().getCount());
        assertNotNull(withText(list, "Rengi chirayliq."));

        withText(list, "Kök").performClick();
        // One plus tap takes the count from 1 to 2, which the await below checks through the total
        // of ¥240.0.
        list.findViewById(R.id.btn_plus_product_counter_large).performClick();
        TestServer.await(() -> withText(list, "¥240.0") != null);
        activity.findViewById(R.id.btn_add_to_cart).performClick();
        activity.findViewById(R.id.btn_save_product_detail).performClick();

        CartProduct inCart = CartProduct.listAll(CartProduct.class).get(0);
        assertEquals(103, inCart.getProductId());
        assertEquals(2, inCart.getProductCount());
        assertEquals("Tengritagh dukini", inCart.getShopName());
        List<String> specs = new ArrayList<>();
        // Spec rows are matched by product_id 103 and sorted, so the order they were stored in
        // does not matter.
        for (CartSpecs spec : CartSpecs.find(CartSpecs.class, "product_id = ?", "103")) {
            specs.add(spec.getName() + "=" + spec.getValue());
        }
        Collections.sort(specs);
        assertEquals("[Chongluqi=M, Rengi=Kök]", specs.toString());
        // Two toasts are expected, one for adding to the cart and one for saving.
        TestServer.await(() -> ShadowToast.shownToastCount() == 2);
        List<FavoriteRoot.FavoriteData> saved = favoritesAndViews(2);
        // The newest favorite and the newest viewed entry are both goods 1, the product opened.
        assertEquals("1", saved.get(0).getData().get(0).getGoodsId());
        assertEquals("1", saved.get(1).getData().get(0).getGoodsId());
    }

    @Test
    public void firstSuggestionShowsAndSignedOutSaveOpensLogin() {
        // No sign-in in this test, so save must send the user to LoginActivity.
        ProductDetailActivity activity = open(4);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_product_detail);
        TestServer.await(() -> withText(list, "Turpan baziri") != null);
        // The number and market price fields of the laid-out row must not overlap.
        apart(list.findViewById(R.id.product_number_detail_fragment), list.findViewById(R.id.market_price_detail_fragment));
        scrollToEndUntil(list, "Qumul örüki");
        activity.findViewById(R.id.btn_save_product_detail).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentTabLoadsTheComments() {
        ProductDetailActivity activity = open(1);
        activity.findViewById(R.id.btn_product_comment).performClick();
        RecyclerView comments = (RecyclerView) activity.findViewById(R.id.imgList);
        // Attached before the comments load and verified after they have.
        RowCountCheck rows = RowCountCheck.on(comments);
        TestServer.await(() -> comments.getAdapter().getItemCount() == 3);
        rows.verify();
        assertNotNull(withText(comments, "Rengi chirayliq."));
        assertNotNull(withText(comments, activity.getString(R.string.product_comment_count, 2)));
        // Rows bound again show each comment's one image once.
        comments.getAdapter().notifyDataSetChanged();
        // Waits for the relayout the notify requests before counting the images.
        TestServer.await(() -> !comments.isLayoutRequested());
        int images = 0;
        for (int i = 0; i < comments.getChildCount(); i++) {
            View album = comments.getChildAt(i).findViewById(R.id.comment_album_layout);
            // Rows without an album add nothing; across all rows exactly one image is expected.
            images += album == null ? 0 : ((ViewGroup) album).getChildCount();
        }
        assertEquals(1, images);
    }

    /**
     * Callback that stores the REST result in its slot of a shared array and rethrows any failure,
     * so a failed request is not left as an empty slot.
     */
    private static class Keep implements Callback<FavoriteRoot> {
        private final FavoriteRoot[] out;
        private final int i;

        Keep(FavoriteRoot[] out, int i) {
            this.out = out;
            this.i = i;
        }

        @Override
        public void success(FavoriteRoot root, Response response) {
            out[i] = root;
        }

        @Override
        public void failure(RetrofitError error) {
            throw error;
        }
    }
}
