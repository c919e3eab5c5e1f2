/*
 * Loads the category tree from the server and shows it as two columns: main categories with an
 * icon and a name, and the children of the selected one. The request goes through RestClient with
 * CategoryListCallback, which switches between the loading, error and content pages. On a true
 * result it stores the tree in mData and builds the main column. Picking a main row marks it
 * selected and rebuilds the sub column from mData, and picking a sub row opens
 * CategoryChildActivity with that child's id and name. The retry button and a bus event can
 * request the data again.
 */
package cn.lorrono.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.constant.Constants;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.CategoryFragmentSelectedEvent;
import cn.lorrono.mall.model.Category;
import cn.lorrono.mall.model.CategoryChild;
import cn.lorrono.mall.model.CategoryRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategoryActivity extends StateActivity implements View.OnClickListener {

    /**
     * Starts as an empty root and is replaced only by a successful response; the build and select
     * methods read categories from it by index.
     */
    private CategoryRoot mData = new CategoryRoot();
    private LinearLayout mainCategory, subCategory;
    /**
     * Set by the first CategoryFragmentSelectedEvent so that later events do not load again.
     */
    private boolean pageSelected;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();

        setContentView(R.layout.fragment_category);

        findViewById(R.id.btn_retry).setOnClickListener(this);
        findViewById(R.id.search_button_actbar_main).setOnClickListener(this);

        mainCategory = (LinearLayout) findViewById(R.id.main_category);
        subCategory = (LinearLayout) findViewById(R.id.sub_category);

        // The loading page goes up before the asynchronous request; the callback dismisses it on
        // success, on a false result and on failure.
        showLoadingPage();
        getInfo();

    }

    private void getInfo() {
        RestClient client = new RestClient(getActivity());
        client.getCategoryAPI().getCategory(new CategoryListCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // Retry clears the error page and shows loading before reissuing the same request.
                dismissErrorPage();
                showLoadingPage();
                getInfo();
                break;
            case R.id.search_button_actbar_main:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    /**
     * Returns the activity itself, so toasts, the rest client and started activities get an
     * activity context rather than the application context held in mContext.
     */
    public Context getActivity() {
        return this;
    }


    private class CategoryListCallback implements Callback<CategoryRoot> {

        @Override
        public void success(CategoryRoot categoryRoot, Response response) {
            // A NullPointerException raised while reading the response or building the views, such
            // as from a null body, ends in a server-data error toast; the catch itself changes no
            // page.
            try {
                if (categoryRoot.getResult()) {
                    dismissErrorPage();
                    dismissLoadingPage();
                    mData = categoryRoot;
                    initMainContent();
                } else {
                    // When the result is false, the server message is shown with the error page.
                    dismissLoadingPage();
                    dismissContent();
                    showErrorPage();
                    BayramToastUtil.show(getActivity(), categoryRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }
            } catch (NullPointerException e) {
                BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            dismissLoadingPage();
            dismissContent();
            showErrorPage();

            // Every failure shows the error page first, then a toast for the kind of failure: no
            // connection, a body that could not be converted, an HTTP error status, or anything
            // else.
            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil.show(getActivity(), R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    BayramToastUtil.show(getActivity(), R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(getActivity(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }

    /**
     * Adds one inflated row per main category to the column, tagging each with its index so the
     * click listener can look it up in mData. The first row is selected when any exist, which also
     * fills the sub column.
     */
    private void initMainContent() {

        for (int i = 0; i < mData.getData().size(); i++) {
            View catItem = getLayoutInflater().inflate(R.layout.item_category_main, mainCategory, false);
            catItem.setTag(i);
            catItem.setOnClickListener(new CategoryMainItemClickListener());
            SimpleDraweeView catImg = (SimpleDraweeView) catItem.findViewById(R.id.cat_img);
            UyTextView catText = (UyTextView) catItem.findViewById(R.id.cat_text);
            String catName = mData.getData().get(i).getName();
            // The icon string is parsed as a URI and handed to Fresco's SimpleDraweeView to load.
            catImg.setImageURI(Uri.parse(mData.getData().get(i).getIcon()));
            catText.setText(catName);
            mainCategory.addView(catItem);
        }
        if (mData.getData().size() > 0) {
            mainCategorySelected(0);
        }
    }


    private void initSubCategory(int position) {
        // Clearing first makes each selection replace the previous children instead of appending
        // to them.
        subCategory.removeAllViews();
        for (int i = 0; i < mData.getData().get(position).getChilds().size(); i++) {
            UyTextView catItem = (UyTextView) getLayoutInflater().inflate(R.layout.item_sub_category, subCategory, false);
            catItem.setOnClickListener(new SubcategoryClickListener(getActivity()));
            catItem.setText(mData.getData().get(position).getChilds().get(i).getName());
            // Each sub row carries its child id and name in a map tag, which
            // SubcategoryClickListener reads back.
            Map<String, String> map = new HashMap<>();
            map.put("id", mData.getData().get(position).getChilds().get(i).getId());
            map.put("name", mData.getData().get(position).getChilds().get(i).getName());
            catItem.setTag(map);
            subCategory.addView(catItem);
        }
    }

    private void mainCategorySelected(int position) {
        // Only the row at position is marked selected; every other row is cleared.
        for (int i = 0; i < mainCategory.getChildCount(); i++) {
            if (i != position) {
                mainCategory.getChildAt(i).setSelected(false);
            } else {
                mainCategory.getChildAt(i).setSelected(true);
            }
        }
        initSubCategory(position);
    }


    private class CategoryMainItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is the Integer index set in initMainContent.
            mainCategorySelected((Integer) v.getTag());
        }
    }


    private class SubcategoryClickListener implements View.OnClickListener {

        private Context mContext;

        public SubcategoryClickListener(Context context) {
            this.mContext = context;
        }

        @Override
        public void onClick(View v) {
            Map<String, String> map = (Map<String, String>) v.getTag();
            Intent intent = new Intent(mContext, CategoryChildActivity.class);
            // The id is kept as text in the tag and parsed here, so an id that is not numeric
            // throws NumberFormatException.
            intent.putExtra("categoryId", Integer.valueOf(map.get("id")));
            intent.putExtra(Constants.EXTRA_CATEGORY_NAME, map.get("name"));
            mContext.startActivity(intent);
        }
    }

    @Subscribe
    public void onCategoryFragmentSelected(CategoryFragmentSelectedEvent event) {
        // Only the first event triggers a load.
        if (!pageSelected) {
            pageSelected = true;
            getInfo();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The bus subscription lasts only while the activity is resumed, so events posted while it
        // is paused are not received.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
