/*
 * Checks that a comment written from a successful order reaches the server. The activity is built
 * from the intent started by the order detail's write-comment button. Clicking the first of the
 * two listed goods opens WriteCommentFragment in the container, and the form is filled and
 * submitted. The product's comments are then fetched straight through RestClient. The class runs
 * in an h1600dp screen configuration.
 */
package cn.lorrono.mall.activity;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.fragment.WriteCommentFragment;
import cn.lorrono.mall.model.Comment;
import cn.lorrono.mall.model.CommentRoot;
import cn.lorrono.mall.rest.RestClient;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class WriteCommentActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
        AccountTestSupport.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void commentOnChosenGoodsShowsInTheProductsComments() {
        WriteCommentActivity activity = Robolectric.buildActivity(WriteCommentActivity.class,
                OrderDetailActivityTest.startedFromSuccessfulOrder(R.id.btn_write_comment, WriteCommentActivity.class)).setup().get();
        RecyclerView goods = (RecyclerView) activity.findViewById(R.id.list_comment);
        // This counts laid-out child views, not adapter items, so both rows must be on screen
        // before getChildAt(0) is clicked.
        TestServer.await(() -> goods.getChildCount() == 2);
        goods.getChildAt(0).performClick();
        TestServer.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WriteCommentFragment);
        WriteCommentFragment form = (WriteCommentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // The form's rating bar and edit text are reached as fields of the fragment and set
        // directly before submit.
        form.mProductRatingBar.setRating(4);
        form.mCommentEditText.setText("Yene alimen.");
        form.getView().findViewById(R.id.btn_submit).performClick();
        TestServer.await(() -> "comment added".equals(ShadowToast.getTextOfLatestToast()));

        List<String> contents = new ArrayList<>();
        // The comments are read back through the app's REST client rather than through the UI.
        new RestClient(activity).getCommentApi().getComments(4, 1, 10, new Callback<CommentRoot>() {
            public void success(CommentRoot root, Response response) {
                for (Comment c : root.getData().getData()) {
                    contents.add(c.getContent());
                }
                // An empty string is added after the contents so the list is never empty once the
                // call succeeds, even with no comments, which ends the wait; on failure the error
                // is rethrown.
                contents.add("");
            }

            public void failure(RetrofitError error) {
                throw error;
            }
        });
        TestServer.await(() -> !contents.isEmpty());
        // The list is the assertion message, so a failure shows what came back.
        assertTrue(contents.toString(), contents.contains("Yene alimen."));
    }
}
