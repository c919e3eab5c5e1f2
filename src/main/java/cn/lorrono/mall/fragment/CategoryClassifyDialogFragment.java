/*
 * Shows a right-aligned dialog listing the subcategories of one category, fetched from the server
 * by the id passed to newInstance. onCreateView starts the request. The callback then switches
 * between content, empty and error pages and fills the adapter, and the retry button repeats the
 * request. Choosing a row posts a ClassifyItemSelectedEvent with the row's id on the shared bus
 * and closes the dialog.
 */
package cn.lorrono.mall.fragment;

import android.app.Dialog;
import android.graphics.Color;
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
import cn.lorrono.mall.adapter.CategoryClassifyDialogListAdapter;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ClassifyItemSelectedEvent;
import cn.lorrono.mall.model.ClassifyRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategoryClassifyDialogFragment extends StateDialogFragment implements View.OnClickListener{

    private static final String ARG_CATEGORY_ID = "categoryId";
    /**
     * -1 marks a missing argument; requestInfo sends nothing in that case.
     */
    private int mCategoryId = -1;
    private CategoryClassifyDialogListAdapter mAdapter;

    public static CategoryClassifyDialogFragment newInstance(int categoryId) {
        CategoryClassifyDialogFragment fragment = new CategoryClassifyDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCategoryId = getArguments().getInt(ARG_CATEGORY_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_classify_dialog, container, false);
        rootView.findViewById(R.id.btn_retry).setOnClickListener(this);
        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView classifyList = (RecyclerView) rootView.findViewById(R.id.list_classify_dialog);
        mAdapter = new CategoryClassifyDialogListAdapter(this);
        classifyList.setAdapter(mAdapter);
        classifyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        requestInfo();
        // The request is asynchronous, so the content view is registered before the callback can
        // switch pages.
        setContent(classifyList);
        return rootView;
    }

    private void requestInfo(){
        // Each call creates a new RestClient and a new callback instance.
        if(mCategoryId != -1){
            RestClient restClient = new RestClient(getActivity());
            restClient.getClassifyApi().getCategorySubCategory(mCategoryId, new SubCategoryCallback());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog's content is set, which is why it
        // is done here and not in onStart.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Size comes from dimension resources, and END gravity pins the window to the trailing
        // edge. A transparent background and tap-outside cancel finish the side-panel look.
        int classifyDialogWindowWidth = getResources().getDimensionPixelSize(R.dimen.callasify_dialog_width);
        int classifyDialogWindowHeight = getResources().getDimensionPixelSize(R.dimen.callasify_dialog_height);
        Window window = getDialog().getWindow();
        window.setLayout(classifyDialogWindowWidth, classifyDialogWindowHeight);
        window.setGravity(Gravity.END);
        window.setWindowAnimations(R.style.ClassifyDialogAnimation);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Listeners on the same bus receive the chosen id before the dialog closes.
     */
    public void onItemClick(long itemId) {
        BusProvider.getInstance()
                .post(new ClassifyItemSelectedEvent(itemId));
        dismiss();
    }

    private class SubCategoryCallback implements Callback<ClassifyRoot> {
        @Override
        public void success(ClassifyRoot classifyRoot, Response response) {
            // Late responses after the fragment is detached are ignored, because the toasts and
            // pages need an attached activity.
            if(getActivity() == null || !isAdded()) return;
            try {
                if(classifyRoot.getResult()){
                    if(classifyRoot.getData().size() > 0){
                        // Pages switch only on the first filled load; later successes just replace
                        // the adapter data.
                        if(mAdapter.getItemCount() == 0){
                            dismissErrorPage();
                            dismissLoadingPage();
                            showContent();
                        }
                        mAdapter.setData(classifyRoot.getData());
                    }else{
                        if(mAdapter.getItemCount() == 0){
                            dismissErrorPage();
                            dismissLoadingPage();
                            showEmptyPage();
                        }
                    }
                }else{
                    // An unsuccessful result only shows the server's message and leaves the pages
                    // as they were.
                    BayramToastUtil.show(getActivity(), classifyRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }
            } catch (NullPointerException e){
                dismissErrorPage();
                dismissLoadingPage();
                showEmptyPage();
                BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.WARNING);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if(getActivity() != null&&isAdded()) {
                // Any failure hides the content and shows the error page with its retry button;
                // the toast text depends on the failure kind.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Retry swaps the error page for the loading page and repeats the same request.
            case R.id.btn_retry:
                dismissErrorPage();
                showLoadingPage();
                requestInfo();
                break;
        }
    }
}
