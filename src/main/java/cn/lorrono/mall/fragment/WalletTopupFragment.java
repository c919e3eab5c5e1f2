/*
 * Shows the user's wallet top-up records in a RecyclerView and loads them one page at a time.
 * onActivityCreated requests page 1, and a scroll listener asks for later pages, storing the page
 * number in mCurrentPage so retries repeat that page. WalletTopupCallback handles every response.
 * A non-empty page goes to the adapter's setDatas and updates its footer: loading, end or error.
 * An empty page either marks the end of the list or, when nothing is loaded yet, shows the empty
 * page. Failures show the full error page when the adapter has no items, and otherwise set an
 * error footer that keeps the loaded records visible.
 */
package cn.lorrono.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.LoginActivity;
import cn.lorrono.mall.adapter.WalletTopupListAdapter;
import cn.lorrono.mall.listener.EndlessRecyclerOnScrollListener;
import cn.lorrono.mall.model.WalletToPupListRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.LinearLayoutManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 钱包充值记录列表
 *
 */
public class WalletTopupFragment extends StateFragment implements View.OnClickListener {

    private int userId;
    /**
     * The last page requested. It starts at 1, onLoadMore updates it, and both the retry button
     * and onRetry reuse it.
     */
    private int mCurrentPage=1;
    /**
     * Shared by the view setup and the callback; its hasFooter and footerType fields are set
     * directly by the callback, followed by notifyDataSetChanged.
     */
    private WalletTopupListAdapter mAdapter;

    public static WalletTopupFragment newInstance() {
        return new WalletTopupFragment();
    }

    public WalletTopupFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_topup, container, false);

        view.findViewById(R.id.btn_retry).setOnClickListener(this);
        userId = UserInfoUtil.getUserId(getActivity());

        RecyclerView withdrawList = (RecyclerView) view
                .findViewById(R.id.topup_record_card_listView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        withdrawList.setLayoutManager(linearLayoutManager);

        mAdapter = new WalletTopupListAdapter(this);
        withdrawList.setAdapter(mAdapter);

        // The listener receives the same layout manager the list uses, so it measures scroll
        // position against this list.
        withdrawList.addOnScrollListener(new WalletTopupListScrollListener(linearLayoutManager));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Unlike the bank-card list, no loading page is shown here, because requestWalletTopupInfo
        // shows it itself for page 1.
        requestWalletTopupInfo(mCurrentPage);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                dismissErrorPage();
                showLoadingPage();
                // After scrolling, mCurrentPage may be above 1, so the retry button re-requests
                // that later page rather than starting over.
                requestWalletTopupInfo(mCurrentPage);
                break;
        }
    }


    /**
     * Does the same as the retry button but also clears the empty page first.
     */
    public void onRetry() {
        dismissEmptyPage();
        dismissErrorPage();
        showLoadingPage();
        requestWalletTopupInfo(mCurrentPage);

    }

    private void requestWalletTopupInfo(int currentPage) {
        if (userId > 0) {
            // Only the first page swaps to the full-screen loading page; later pages keep the list
            // on screen and rely on the footer.
            if (currentPage==1) {
                dismissErrorPage();
                dismissEmptyPage();
                showLoadingPage();
            }
            RestClient client = new RestClient(getActivity());
            client.getWalletWithDrawAPI()
                    .getWalletTopupList(userId, currentPage, new WalletTopupCallback());
        }
    }

    private class WalletTopupListScrollListener extends EndlessRecyclerOnScrollListener {
        public WalletTopupListScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int currentPage) {
            // Stored before the request so a failed page can be retried. For example, if page 3
            // fails, retry requests page 3 again.
            mCurrentPage = currentPage;
            requestWalletTopupInfo(mCurrentPage);
        }
    }

    private class WalletTopupCallback implements Callback<WalletToPupListRoot> {
        @Override
        public void success(WalletToPupListRoot walletToPupListRoot, Response response) {
            // in case when this message arrives too late
            if (getActivity() != null && isAdded()) {
                try {
                    if (walletToPupListRoot.getResult()) {
                        // The records sit one level down in the response. A null outer data object
                        // throws a NullPointerException here, which the catch below handles.
                        if (walletToPupListRoot.getData().getData() != null
                                && walletToPupListRoot.getData().getData().size() > 0) {

                            dismissEmptyPage();
                            dismissErrorPage();
                            dismissLoadingPage();

                            mAdapter.setDatas(walletToPupListRoot.getData().getData());

                            // A loading footer is added once, when the adapter first reports at
                            // least 10 items. For example, a first page of 10 records gets the
                            // footer, while a first page of 4 does not.
                            if (!mAdapter.hasFooter && mAdapter.getItemCount() >= 10) {
                                mAdapter.hasFooter = true;
                                mAdapter.footerType = WalletTopupListAdapter.FooterType.LOADING;
                                // show load_more footer;
                                mAdapter.notifyDataSetChanged();
                            } else if (mAdapter.hasFooter && mAdapter.footerType == WalletTopupListAdapter.FooterType.ERROR) {
                                // After an error footer, a successful page switches it back to
                                // loading so scrolling can continue.
                                mAdapter.footerType = WalletTopupListAdapter.FooterType.LOADING;
                                mAdapter.notifyDataSetChanged();
                            }


                        } else {
                            // An empty page after records are already shown means the list has
                            // ended, so an END footer replaces the loading footer; with no records
                            // at all, the empty page is shown instead.
                            if (mAdapter.getItemCount() > 0) {

                                dismissLoadingPage();
                                dismissErrorPage();
                                dismissEmptyPage();

                                mAdapter.hasFooter = true;
                                mAdapter.footerType = (WalletTopupListAdapter.FooterType.END);
                                mAdapter.notifyDataSetChanged();

                            } else {
                                // if result.data == null and all list is empty
                                dismissLoadingPage();
                                dismissErrorPage();
                                showEmptyPage();
                            }
                        }
                    } else {
                        // A false result sets both the full error page and the error footer, then
                        // shows the server's message as a warning toast.
                        dismissLoadingPage();
                        dismissEmptyPage();
                        showErrorPage();

                        mAdapter.footerType = WalletTopupListAdapter.FooterType.ERROR;
                        mAdapter.notifyDataSetChanged();

                        BayramToastUtil.show(getActivity(), walletToPupListRoot.getMessage(),
                                BayramToastUtil.MessageType.WARNING);
                    }
                } catch (NullPointerException e) {
                    // Any NullPointerException in the branches above ends up here. The END footer
                    // is set so the list no longer shows a loading footer.
                    dismissLoadingPage();
                    dismissEmptyPage();
                    showErrorPage();

                    BayramToastUtil.show(getActivity(),
                            R.string.server_data_error,
                            BayramToastUtil.MessageType.WARNING);
                    mAdapter.footerType = WalletTopupListAdapter.FooterType.END;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // in case when this message arrives too late
            if (getActivity() != null && isAdded()) {

                // With no items loaded, dismissContent also hides the list behind the error page;
                // otherwise only the footer changes, so records already loaded stay visible.
                if (mAdapter.getItemCount() == 0) {
                    dismissLoadingPage();
                    dismissContent();
                    showErrorPage();
                } else {
                    mAdapter.footerType = WalletTopupListAdapter.FooterType.ERROR;
                    mAdapter.notifyDataSetChanged();
                }
                switch (error.getKind()) {
                    case NETWORK:
                        BayramToastUtil.show(
                                getActivity(),
                                R.string.error_not_connected_to_the_internet,
                                BayramToastUtil.MessageType.WARNING);
                        break;
                    case CONVERSION:
                        BayramToastUtil.show(getActivity(),
                                R.string.server_data_error,
                                BayramToastUtil.MessageType.ERROR);
                        break;
                    case HTTP:
                        // A 401 status finishes the host activity and opens LoginActivity, the
                        // same handling the bank-card list uses.
                        if (error.getResponse().getStatus() == 401) {
                            // relogin
                            getActivity().finish();
                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(loginIntent);
                        } else {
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
}
