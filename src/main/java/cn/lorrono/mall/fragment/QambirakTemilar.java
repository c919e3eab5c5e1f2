/*
 * Shows a paged, pull-to-refresh list of scene items that comes from the scene API. Pull-down sets
 * mCurrentPage to 1 and load-more raises it; both call requestInfo, and TallanmilarCallback writes
 * the result into mScences, the list the adapter was built with. Unlike a reset at pull-down time,
 * the old items are cleared only when a page-1 result succeeds, so they stay visible while a
 * refresh is loading. On failure the page number is lowered again, and the error page appears only
 * when no items are shown.
 */
package cn.lorrono.mall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.TimilarAdapter;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.rest.model.ScenceListRoot;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

public class QambirakTemilar extends StateFragment implements View.OnClickListener {
    private RestClient client;
    private LayoutInflater mInflater;
    private RefreshRecyclerView mRecyclerView = null;
    private TimilarAdapter adapter = null;
    /**
     * The adapter is built with this list, so changes here followed by notifyDataSetChanged update
     * the screen.
     */
    private List<ScenceListRoot.ScenceSmall> mScences = new ArrayList<>();
    /**
     * 1-based page requested next; load-more raises it, and a failed request above page 1 lowers
     * it back.
     */
    private int mCurrentPage = 1;

    public QambirakTemilar() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(getContext());
        View rootView = mInflater.inflate(R.layout.layout_qambirak_temilar_1,
                container, false);
        rootView.findViewById(R.id.btn_retry).setOnClickListener(this);
        mRecyclerView = (RefreshRecyclerView) rootView
                .findViewById(R.id.recycler_timilar);
        // The adapter also receives the recycler view and this fragment.
        adapter = new TimilarAdapter(mScences, mRecyclerView, this);
        RecyclerViewManager
                .with(adapter, new LinearLayoutManager(getActivity()))
                .setMode(RecyclerMode.BOTH)
                .setOnBothRefreshListener(new OnBothRefreshListener() {
                    @Override
                    public void onPullDown() {
                        // Page 1, so the refreshed result replaces the old items once it
                        // arrives.
                        mCurrentPage = 1;
                        requestInfo();
                    }

                    @Override
                    public void onLoadMore() {
                        // The page is raised before the request; on failure the callback undoes
                        // this, so the next load-more repeats the same page.
                        mCurrentPage++;
                        requestInfo();
                    }
                }).into(mRecyclerView, getActivity());
        setContent(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested once the view exists, with the loading page shown until a
        // callback hides it.
        requestInfo();
        showLoadingPage();
    }

    /**
     * 请求列表数据
     */
    private void requestInfo() {
        // Each request builds a new RestClient and a new callback.
        client = new RestClient(getContext());
        client.getScenceApi().getScenceListRoot(mCurrentPage,
                new TallanmilarCallback());
    }

    /**
     * Hides the loading, empty and error overlays together before the result is applied.
     */
    private void refreshPageState() {
        dismissLoadingPage();
        dismissEmptyPage();
        dismissErrorPage();
    }

    @Override
    public void onClick(View v) {
        // Retry clears the overlays, shows the loading page and asks again for the current page.
        if (v.getId() == R.id.btn_retry) {
            dismissErrorPage();
            dismissEmptyPage();
            showLoadingPage();
            requestInfo();
        }
    }

    private class TallanmilarCallback implements Callback<ScenceListRoot> {
        @Override
        public void success(ScenceListRoot scenceListRoot, Response response) {
            // A response that arrives after the fragment has left its activity is ignored.
            if (getActivity() != null && isAdded()) {
                refreshPageState();
                try {
                    if (scenceListRoot.getResult()) {
                        // Clearing happens only after a successful answer, so a failed pull-down
                        // leaves the old items on screen.
                        if (mCurrentPage == 1) {
                            mScences.clear();
                        }
                        if (scenceListRoot.getScenceSmallList().size() > 0) {
                            mScences.addAll(scenceListRoot.getScenceSmallList());
                            mRecyclerView.onRefreshCompleted();
                            adapter.notifyDataSetChanged();
                        } else if (adapter.getItemCount() > 0) {
                            mRecyclerView.onRefreshCompleted();
                            adapter.notifyDataSetChanged();
                            BayramToastUtil.show(getContext(), R.string.warning_data_complete);
                        } else {
                            mRecyclerView.onRefreshCompleted();
                            adapter.notifyDataSetChanged();
                            BayramToastUtil.show(getActivity(), scenceListRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                        }
                    } else {
                        mRecyclerView.onRefreshCompleted();
                        adapter.notifyDataSetChanged();
                        BayramToastUtil.show(getActivity(), scenceListRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                    }
                } catch (NullPointerException nullEx) {
                    BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    mRecyclerView.onRefreshCompleted();
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // For example, a failed request for page 3 sets the page back to 2; page 1 is never
            // lowered.
            if (mCurrentPage > 1) {
                mCurrentPage--;
            }
            // With items on screen, they are kept and the spinner stops; otherwise the error page
            // replaces the loading page.
            if (adapter.getItemCount() > 0) {
                mRecyclerView.onRefreshCompleted();
                adapter.notifyDataSetChanged();
            } else {
                dismissLoadingPage();
                showErrorPage();
            }
            if (getActivity() != null && isAdded()) {
                // Each Retrofit error kind gets its own toast; NETWORK errors reach the default
                // branch and show none.
                switch (error.getKind()) {
                    case CONVERSION:
                        BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                        break;
                    case HTTP:
                        BayramToastUtil.show(getActivity(), R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                        break;
                    case UNEXPECTED:
                        BayramToastUtil.show(getActivity(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                        break;
                    default:
                }
            }
        }
    }
}
