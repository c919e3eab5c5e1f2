/*
 * Lists one shop's categories in a side dialog and reports a pick as a ClassifyItemSelectedEvent
 * before closing. The shop id comes from the arguments, and the list is fetched from the server
 * when the view is built. Page switching comes from StateDialogFragment. The loading page appears
 * when the view is created, and the reply then swaps in the content, empty or error page. The
 * retry button clears the error page, shows loading again and resends the request. The adapter
 * holds a reference to this fragment.
 */
package cn.lorrono.mall.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.ShopClassifyDialogListAdapter;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ClassifyItemSelectedEvent;
import cn.lorrono.mall.model.ClassifyRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShopCategoryDialogFragment extends StateDialogFragment implements View.OnClickListener {

    /**
     * Stays -1 when no arguments were set, and the request is still sent with that value.
     */
    private long mShopId = -1;
    private ShopClassifyDialogListAdapter mAdapter;

    public static ShopCategoryDialogFragment newInstance(long mShopId) {
        ShopCategoryDialogFragment fragment = new ShopCategoryDialogFragment();
        Bundle args = new Bundle();
        args.putLong("ShopId", mShopId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With arguments but no "ShopId" key, getLong returns 0.
            mShopId = getArguments().getLong("ShopId");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_classify_dialog, container, false);
        rootView.findViewById(R.id.btn_retry).setOnClickListener(this);
        // 返回按钮
        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final RecyclerView classifyList = (RecyclerView) rootView.findViewById(R.id.list_classify_dialog);
        // The adapter gets this fragment rather than a context.
        mAdapter = new ShopClassifyDialogListAdapter(this);
        classifyList.setAdapter(mAdapter);
        classifyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Retrofit 1 delivers callbacks on the main thread, so a reply cannot arrive before
        // onCreateView returns and onViewCreated has shown the loading page.
        requestInfo();
        // Hands the list to the state handling as the content view, which showContent and
        // dismissContent then toggle.
        setContent(classifyList);
        return rootView;
    }

    private void requestInfo() {
        RestClient restClient = new RestClient(getActivity());
        // A new RestClient and callback are created for every request, first load and retries
        // alike.
        restClient.getClassifyApi().getShopCategory(mShopId, new ShopCategoryCallback());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void onItemClick(long classifyId) {
        // The event is posted before the dialog closes, so listeners receive the id first.
        BusProvider.getInstance().post(new ClassifyItemSelectedEvent(classifyId));
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        int classifyDialogWindowWidth = getResources().getDimensionPixelSize(R.dimen.callasify_dialog_width);
        int classifyDialogWindowHeight = getResources().getDimensionPixelSize(R.dimen.callasify_dialog_height);
        // 显示视窗
        Window window = getDialog().getWindow();
        // Fixed width and height come from dimension resources, unlike the wrap-content share
        // sheet.
        window.setLayout(classifyDialogWindowWidth, classifyDialogWindowHeight);
        // END places the window at the trailing side, and the open and close animations come from
        // ClassifyDialogAnimation.
        window.setGravity(Gravity.END | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.ClassifyDialogAnimation);
        // 背景颜色的处理
        window.setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // The order is hide error, show loading, then request, so the callback finds the
                // loading page to dismiss.
                dismissErrorPage();
                showLoadingPage();
                requestInfo();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has already sent the request, so loading is visible until the
        // reply arrives.
        showLoadingPage();
    }

    private class ShopCategoryCallback implements Callback<ClassifyRoot> {
        @Override
        public void success(ClassifyRoot classifyRoot, Response response) {
            if (getActivity() != null && isAdded()) {
                try {
                    if (classifyRoot.getResult()) {
                        // Example: a first reply with 3 items finds a count of 0, shows the
                        // content page, then fills the adapter with 3 rows.
                        if (classifyRoot.getData().size() > 0) {
                            // The count is checked before setData, so pages are switched only on
                            // the first load. Later replies just replace the rows.
                            if (mAdapter.getItemCount() == 0) {
                                dismissErrorPage();
                                dismissLoadingPage();
                                showContent();
                            }
                            mAdapter.setData(classifyRoot.getData());
                        } else {
                            // An empty reply shows the empty page only if nothing was loaded
                            // before. Otherwise the old rows stay.
                            if (mAdapter.getItemCount() == 0) {
                                dismissErrorPage();
                                dismissLoadingPage();
                                showEmptyPage();
                            }
                        }
                    } else {
                        // A false result shows the server's message. The error page appears only
                        // if nothing was loaded.
                        if (mAdapter.getItemCount() == 0) {
                            dismissLoadingPage();
                            showErrorPage();
                        }
                        BayramToastUtil.show(getActivity(), classifyRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                    }
                } catch (NullPointerException e) {
                    if (mAdapter.getItemCount() == 0) {
                        dismissLoadingPage();
                        showErrorPage();
                    }
                    BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.WARNING);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() != null && isAdded()) {
                // Unlike success, a failure hides the content and shows the error page even when
                // rows were already loaded.
                dismissContent();
                dismissLoadingPage();
                showErrorPage();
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
    }

}
