/*
 * Shows a dialog that lists import classifications fetched once over REST, laid on the end edge of
 * the screen at a fixed size. The list is registered as the content view of the
 * StateDialogFragment base class, whose show and dismiss calls switch between the content,
 * loading, error and empty pages. A retry button shows the loading page and requests again.
 * Choosing an item posts a ClassifyItemSelectedEvent with its id on the shared bus and closes the
 * dialog.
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
import cn.lorrono.mall.adapter.ClassifyDialogListAdapter;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ClassifyItemSelectedEvent;
import cn.lorrono.mall.model.ClassifyRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ImportClassifyDialogFragment extends StateDialogFragment implements View.OnClickListener {

    private ClassifyDialogListAdapter mAdapter;

    public static ImportClassifyDialogFragment newInstance() {
        return new ImportClassifyDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_classify_dialog, container, false);

        // The fragment handles retry clicks itself through onClick; back uses its own listener to
        // close the dialog.
        rootView.findViewById(R.id.btn_retry).setOnClickListener(this);

        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImportClassifyDialogFragment.this.dismiss();
            }
        });

        RecyclerView classifyList = (RecyclerView)
                rootView.findViewById(R.id.list_classify_dialog);

        mAdapter = new ClassifyDialogListAdapter(this);
        classifyList.setAdapter(mAdapter);
        classifyList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The request starts before setContent below, but its reply comes back through the
        // callback.
        requestInfo();

        // Registers the list as the view that showContent and dismissContent switch.
        setContent(classifyList);
        return rootView;
    }

    private void requestInfo() {
        RestClient restClient = new RestClient(getActivity());
        restClient
                .getClassifyApi()
                .getImportClassification(
                        new ImportClassifyCallback());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window size comes from dimension resources, so it is read in onStart when the dialog's
        // window exists.
        int classifyDialogWindowWidth =
                getResources().getDimensionPixelSize(R.dimen.callasify_dialog_width);
        int classifyDialogWindowHeight =
                getResources().getDimensionPixelSize(R.dimen.callasify_dialog_height);
        Window window = this.getDialog().getWindow();
        window.setLayout(classifyDialogWindowWidth,
                classifyDialogWindowHeight);
        // Gravity END places the dialog against the end edge, which is right or left depending on
        // layout direction.
        window.setGravity(Gravity.END);
        window.setWindowAnimations(R.style.ClassifyDialogAnimation);
        // A transparent window background lets the layout's own background show at the window
        // edges.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * 类型Item点击时调用，发送类型选中事件并关闭对话框
     *
     * @param classifyId 类型id
     */
    public void onItemClick(long classifyId) {
        // Subscribers receive only the id, and the dialog closes right after posting.
        BusProvider
                .getInstance()
                .post(new ClassifyItemSelectedEvent(classifyId));

        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // The error page is swapped for the loading page before the new request, so the
                // result can replace it.
                dismissErrorPage();
                showLoadingPage();
                requestInfo();
                break;

            default:
                break;
        }
    }

    private class ImportClassifyCallback implements Callback<ClassifyRoot> {
        @Override
        public void success(ClassifyRoot classifyRoot, Response response) {
            try {
                if (classifyRoot.getResult()) {
                    if (classifyRoot.getData().size() > 0) {
                        // Page switching happens only while the adapter is still empty, which is
                        // the first load; setData runs either way.
                        if (mAdapter.getItemCount() == 0) {
                            dismissErrorPage();
                            dismissLoadingPage();
                            showContent();
                        }
                        mAdapter.setData(classifyRoot.getData());
                    } else {
                        // An empty result on the first load shows the empty page; with items
                        // already listed nothing changes.
                        if (mAdapter.getItemCount() == 0) {
                            dismissErrorPage();
                            dismissLoadingPage();
                            showEmptyPage();
                        }
                    }
                } else {
                    // A false result keeps an existing list visible and only switches to the error
                    // page when nothing has been loaded yet; the server message is always shown as
                    // a toast.
                    if (mAdapter.getItemCount() == 0) {
                        dismissContent();
                        dismissLoadingPage();
                        showErrorPage();
                    }
                    BayramToastUtil
                            .show(getActivity(), classifyRoot.getMessage(),
                                    BayramToastUtil.MessageType.WARNING);
                }
            } catch (NullPointerException npe) {
                // A null in the response ends handling with a warning toast and leaves the current
                // page as it is.
                BayramToastUtil
                        .show(getActivity(), R.string.server_data_error,
                                BayramToastUtil.MessageType.WARNING);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !isAdded()) {
                return;
            }

            // Unlike a false result in success, a failed request always switches to the error
            // page, even when the list already has items.
            dismissContent();
            dismissLoadingPage();
            showErrorPage();

            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil
                            .show(getActivity(), R.string.error_not_connected_to_the_internet,
                                    BayramToastUtil.MessageType.WARNING);
                    break;

                case CONVERSION:
                    BayramToastUtil.show(getActivity(), R.string.server_data_error,
                            BayramToastUtil.MessageType.ERROR);
                    break;

                // Every HTTP status gives a toast here, with no exception for any code.
                case HTTP:
                    BayramToastUtil.show(getActivity(), R.string.server_response_error,
                            BayramToastUtil.MessageType.ERROR);
                    break;

                case UNEXPECTED:
                    BayramToastUtil.show(getActivity(), R.string.unknown_error,
                            BayramToastUtil.MessageType.ERROR);
            }
        }
    }
}
