/*
 * Shows the user's paged coin-use records, fetched from the getBayramCoinuseList call of the
 * BayramMoney API, in a RecyclerView and loads more pages as the user scrolls. onCreateView reads
 * the user id, wires the adapter and an endless-scroll listener, then asks for page 1. The scroll
 * listener and onRetry both go through setData, which sends an asynchronous request whose result
 * arrives in BayramMoneyListCallback. The callback hands rows to the adapter and sets the
 * adapter's footer fields (hasFooter, footerType LOADING, END or ERROR), so the footer shows
 * whether more may follow, the list has ended, or the last request failed.
 */
package cn.lorrono.mall.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.BayramMoneyConsumeAdapter;
import cn.lorrono.mall.listener.EndlessRecyclerOnScrollListener;
import cn.lorrono.mall.model.BayramMoneyConsumeRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserBayramMoneyConsumeFragment extends StateFragment {

    /**
     * 页数
     */
    private int mCurrentPage = 1;

    RecyclerView recyclerView;

    private BayramMoneyConsumeAdapter mAdapter;
    /**
     * Read once in onCreateView; while it is 0 or below (for example -1), setData sends nothing
     * and the list stays empty.
     */
    private int userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_user_bayram_money_consume, container, false);
        // Must be set before the setData call at the end of this method, because setData checks
        // it.
        userId = UserInfoUtil.getUserId(getActivity());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_bayram_money);
        mAdapter = new BayramMoneyConsumeAdapter(UserBayramMoneyConsumeFragment.this);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.setAdapter(mAdapter);
        // EndlessRecyclerOnScrollListener decides when to call onLoadMore, and this fragment
        // requests whatever page number it passes.
        recyclerView.addOnScrollListener(new MoneyConsumeListScrollListener(layoutmanager));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Initial request; later requests come only from onLoadMore or onRetry.
        setData(mCurrentPage);
        return rootView;
    }

    /**
     * The parameter shadows the field of the same name, so the page sent is the argument. A new
     * RestClient is built per call, and the reply arrives later in BayramMoneyListCallback.
     */
    private void setData(int mCurrentPage) {
        if (userId > 0) {
            RestClient client = new RestClient(getActivity());
            client.getBayramMoneyAPI().getBayramCoinuseList(userId, mCurrentPage,
                    new BayramMoneyListCallback());
        }
    }

    /**
     * Re-sends the request for mCurrentPage, the last page asked for, without advancing it.
     */
    public void onRetry() {
        setData(mCurrentPage);
    }

    private class MoneyConsumeListScrollListener extends EndlessRecyclerOnScrollListener {

        public MoneyConsumeListScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int currentPage) {
            // Stored before the request, so a failed page can be repeated by onRetry.
            mCurrentPage = currentPage;
            setData(currentPage);
        }
    }

    private class BayramMoneyListCallback implements Callback<BayramMoneyConsumeRoot> {

        @Override
        public void success(BayramMoneyConsumeRoot bayramMoneyConsumeRoot, Response response) {
            // Replies that arrive after the fragment has left its activity are dropped, since the
            // toasts below need a non-null activity.
            if (getActivity() == null || !(UserBayramMoneyConsumeFragment.this.isAdded())) {
                return;
            }
            try {
                if (bayramMoneyConsumeRoot.getResult()) {
                    // A non-empty page goes to the adapter; an empty page means there is no more
                    // data.
                    if (bayramMoneyConsumeRoot.getData().getData().size() > 0) {
                        mAdapter.setData(
                                bayramMoneyConsumeRoot.getData().getData());
                        // The footer first appears once the adapter reports at least 6 items; a
                        // first page of 5 rows gives 5 and no footer, so a short list shows no
                        // loading row. A footer left in ERROR by an earlier failure goes back to
                        // LOADING on a later success.
                        if (!mAdapter.hasFooter && mAdapter.getItemCount() >= 6) {
                            mAdapter.hasFooter = true;
                            mAdapter.footerType = BayramMoneyConsumeAdapter.FooterType.LOADING;
                            mAdapter.notifyDataSetChanged();
                        } else if (mAdapter.hasFooter && mAdapter.footerType == BayramMoneyConsumeAdapter.FooterType.ERROR) {
                            mAdapter.footerType = BayramMoneyConsumeAdapter.FooterType.LOADING;
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Empty page: the footer switches to END.
                        mAdapter.footerType = BayramMoneyConsumeAdapter.FooterType.END;
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The server answered but reported failure: ERROR footer plus the server's own
                    // message as a warning toast.
                    mAdapter.footerType = BayramMoneyConsumeAdapter.FooterType.ERROR;
                    mAdapter.notifyDataSetChanged();
                    BayramToastUtil.show(getActivity(), bayramMoneyConsumeRoot.getMessage(),
                            BayramToastUtil.MessageType.WARNING);
                }
            } catch (NullPointerException e) {
                // A null anywhere in the result, data or list chain is handled like an empty page:
                // END footer and no toast.
                mAdapter.footerType = BayramMoneyConsumeAdapter.FooterType.END;
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !(UserBayramMoneyConsumeFragment.this.isAdded())) {
                return;
            }
            // The ERROR footer is set before the toast, for every kind of failure, including the
            // 401 case that shows no toast.
            mAdapter.footerType = BayramMoneyConsumeAdapter.FooterType.ERROR;
            mAdapter.notifyDataSetChanged();
            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil.show(getActivity(),
                            R.string.error_not_connected_to_the_internet,
                            BayramToastUtil.MessageType.WARNING);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(getActivity(),
                            R.string.server_data_error,
                            BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    // HTTP 401 Unauthorized shows no toast here; any other status shows the
                    // generic server-response error.
                    if (error.getResponse().getStatus() != 401) {
                        BayramToastUtil.show(getActivity(),
                                R.string.server_response_error,
                                BayramToastUtil.MessageType.ERROR);
                    }
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(getActivity(),
                            R.string.unknown_error,
                            BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }
}
