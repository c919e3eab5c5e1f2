/*
 * Shows a category browser with a left column of top-level categories and a right column of the
 * selected category's children, inside its own fragment_category_new layout. When the view is
 * created the loading page appears and the category tree is requested. On success
 * CategoryListCallback stores the tree and builds the left rows, selecting row 0 so the right
 * column fills; on any failure it swaps to the error page with a toast. Its only button is retry,
 * which repeats the request, and the fragment sits on the bus only while resumed.
 */
package cn.lorrono.mall.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.listener.SubcategoryClickListener;
import cn.lorrono.mall.model.CategoryRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressWarnings("FieldCanBeLocal")
public class CategoryFragment_new extends StateFragment implements View.OnClickListener {
    /**
     * Empty until the callback replaces it; initMainContent and initSubCategory only run after
     * that, so they read the server's tree.
     */
    private CategoryRoot mData = new CategoryRoot();
    private LinearLayout mainCategory, subCategory;

    public CategoryFragment_new() {
        // Required empty public constructor
    }

    public static CategoryFragment_new newInstance() {
        return new CategoryFragment_new();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_category_new, container, false);
        // Retry is the only view wired to onClick, so the switch there needs a single case.
        rootView.findViewById(R.id.btn_retry).setOnClickListener(this);
        mainCategory = (LinearLayout) rootView.findViewById(R.id.main_category);
        subCategory = (LinearLayout) rootView.findViewById(R.id.sub_category);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Showing the loading page before the request matters because every callback path that
        // reaches the UI dismisses it.
        showLoadingPage();
        getInfo();
    }

    private void getInfo() {
        // A fresh RestClient is built on each call, so every retry issues a new request.
        RestClient client = new RestClient(getActivity());
        client.getCategoryAPI().getCategory(new CategoryListCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // The error page is hidden and the loading page raised before the new request,
                // matching the state the callback expects to tear down.
                dismissErrorPage();
                showLoadingPage();
                getInfo();
                break;
        }
    }

    private void initMainContent() {
        // Each row's tag is its index, which the click listener maps back into mData. Index 0 is
        // selected after the loop when there is at least one category.
        for (int i = 0; i < mData.getData().size(); i++) {
            View catItem = getActivity().getLayoutInflater().inflate(R.layout.item_category_main, mainCategory, false);
            // The Integer index stored as tag is what CategoryMainItemClickListener casts back
            // into a position in mData.
            catItem.setTag(i);
            catItem.setOnClickListener(new CategoryMainItemClickListener());
            SimpleDraweeView catImg = (SimpleDraweeView) catItem.findViewById(R.id.cat_img);
            UyTextView catText = (UyTextView) catItem.findViewById(R.id.cat_text);
            //通过下标获取名称
            catImg.setImageURI(Uri.parse(mData.getData().get(i).getIcon()));
            String catName = mData.getData().get(i).getName();
            catText.setText(catName);
            mainCategory.addView(catItem);
        }
        //选择分类0
        if (mData.getData().size() > 0) {
            mainCategorySelected(0);
        }
    }

    /**
     * 初始化右侧内容
     */
    private void initSubCategory(int position) {
        // Removing old rows first means selecting another category replaces the right column
        // rather than stacking children from several categories.
        subCategory.removeAllViews();
        //添加数据
        for (int i = 0; i < mData.getData().get(position).getChilds().size(); i++) {
            UyTextView catItem = (UyTextView) getActivity().getLayoutInflater().inflate(R.layout.item_sub_category, subCategory, false);
            // Each child row gets its own SubcategoryClickListener on the host activity, and
            // carries the child's id and name in the map tag built below.
            catItem.setOnClickListener(new SubcategoryClickListener(getActivity()));
            catItem.setText(mData.getData().get(position).getChilds().get(i).getName());
            Map<String, String> map = new HashMap<>();
            map.put("id", mData.getData().get(position).getChilds().get(i).getId());
            map.put("name", mData.getData().get(position).getChilds().get(i).getName());
            catItem.setTag(map);
            subCategory.addView(catItem);
        }
    }


    /**
     * 已选择某项分类，设置UI更改
     */
    private void mainCategorySelected(int position) {
        //设置选择的分类
        for (int i = 0; i < mainCategory.getChildCount(); i++) {
            // Only the row at position is selected; with four rows and position 2, rows 0, 1 and 3
            // are cleared and row 2 is set.
            if (i != position) {
                mainCategory.getChildAt(i).setSelected(false);

            } else {
                mainCategory.getChildAt(i).setSelected(true);
            }
        }
        //初始化右侧内容
        initSubCategory(position);
    }


    /**
     * 左侧分类的点击事件
     */
    private class CategoryMainItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //选择分类Position
            mainCategorySelected((int) v.getTag());
        }
    }

    /**
     * 获取分类列表
     */
    private class CategoryListCallback implements Callback<CategoryRoot> {

        @Override
        public void success(CategoryRoot categoryRoot, Response response) {
            // The try spans initMainContent too, so a NullPointerException from a null
            // categoryRoot or a missing list inside it shows the error page and a data-error
            // toast.
            try {
                // A response that arrives after detach is dropped, so no missing activity or views
                // are used.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // A false result flag keeps the previous mData and shows the server's own message
                // as a warning.
                if (categoryRoot.getResult()) {
                    dismissErrorPage();
                    dismissLoadingPage();
                    // Assigned before initMainContent, which builds every row from mData.
                    mData = categoryRoot;
                    initMainContent();
                } else {
                    dismissLoadingPage();
                    dismissContent();
                    showErrorPage();
                    BayramToastUtil.show(getActivity(), categoryRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }
            } catch (NullPointerException e) {
                dismissLoadingPage();
                dismissContent();
                showErrorPage();
                BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Same detach guard as in success, since a failure can also arrive late.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            dismissLoadingPage();
            dismissContent();
            showErrorPage();
            // Network failures are reported as warnings; conversion, HTTP and unexpected failures
            // as errors, each with its own string.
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


    @Override
    public void onResume() {
        super.onResume();
        // Each registration here is paired with the unregister in onPause, so the fragment is
        // registered only while resumed.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
