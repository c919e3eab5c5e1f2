/*
 * Shows the user's wallet balance and a paged list of their withdrawal records. onCreateView wires
 * the views, reads userId, shows the balance handed to newInstance and then asks the server for
 * the current balance. onActivityCreated then requests page 1 of the records, and the scroll
 * listener requests later pages through mCurrentPage. WithDrawListCallback switches between the
 * full-screen loading, empty and error pages for a first load, and drives the adapter footer for
 * later pages. No request is sent while userId is not positive.
 */
package cn.lorrono.mall.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.LoginActivity;
import cn.lorrono.mall.activity.WalletWithDrawActivity;
import cn.lorrono.mall.adapter.WithDrawListAdapter;
import cn.lorrono.mall.listener.EndlessRecyclerOnScrollListener;
import cn.lorrono.mall.model.WalletBalanceRoot;
import cn.lorrono.mall.model.WithDrawListRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.LinearLayoutManager;
import cn.lorrono.mall.widget.UyTextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the balance, first the one newInstance was given and then the server's, and the user's
 * withdrawal records page by page. The withdraw button is enabled only when the balance is above zero.
 */
public class WalletWithDrawFragment extends StateFragment implements View.OnClickListener {

    /**
     * Read in onCreateView, which runs before onActivityCreated, so it is already set when the
     * first page is requested.
     */
    private int userId;
    private double mBalance;
    /**
     * Page last requested. The scroll listener sets it, and both retry paths request this page
     * again rather than page 1.
     */
    private int mCurrentPage = 1;
    /**
     * The callback changes hasFooter and footerType directly and then calls notifyDataSetChanged
     * for the footer to redraw.
     */
    private WithDrawListAdapter mAdapter;

    private UyTextView btn_withdraw;
    private UyTextView tv_balance;

    /**
     * The balance goes into a field, not the arguments bundle. It is only the first value shown,
     * until setbalance's reply replaces it.
     */
    public static WalletWithDrawFragment newInstance(double balance) {
        WalletWithDrawFragment fragment = new WalletWithDrawFragment();
        fragment.mBalance = balance;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallet_withdraw, container, false);

        rootView.findViewById(R.id.btn_retry).setOnClickListener(this);
        userId = UserInfoUtil.getUserId(getActivity());
        btn_withdraw = (UyTextView)rootView.findViewById(R.id.btn_withdraw);
        tv_balance = (UyTextView) rootView.findViewById(R.id.tv_wallet_balance);
        btn_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), WalletWithDrawActivity.class));
            }
        });

        final RecyclerView withdrawList = (RecyclerView) rootView.findViewById(R.id.transfer_record_card_listView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        withdrawList.setLayoutManager(linearLayoutManager);
        mAdapter = new WithDrawListAdapter(this);
        withdrawList.setAdapter(mAdapter);
        withdrawList.addOnScrollListener(new WithDrawListScrollListener(linearLayoutManager));
        // The balance from newInstance is shown at once, then setbalance overwrites it
        // asynchronously with the server's value.
        showBalance();
        setbalance();
        return rootView;
    }

    /**
     * Shows the balance. A balance above zero enables the withdraw button. A zero or negative
     * balance is stored as 0 and the button is disabled, so WalletWithDrawActivity only opens while
     * a positive balance is known.
     */
    private void showBalance() {
        if (mBalance > 0) {
            btn_withdraw.setText("قالدۇق سوممىنى كارتىغا يۆتكەش");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                btn_withdraw.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_bayram_btn));
            btn_withdraw.setEnabled(true);
        } else {
            mBalance = 0;
            btn_withdraw.setText("قالدۇق سوممىڭىز 0 يۈەن ئىكەن");
            btn_withdraw.setBackgroundColor(getActivity().getResources().getColor(R.color.btn_enable));
            btn_withdraw.setEnabled(false);
        }
        // Formats the possibly clamped mBalance into the wallet_balance string resource, so a
        // negative input is displayed as 0.
        tv_balance.setText(getString(R.string.wallet_balance, mBalance));
    }

    /**
     * Fetches the balance for userId. A reply with a true result and non-null data is parsed with
     * Double.parseDouble. A false result, missing data or a network failure all set the balance to
     * 0, which disables the withdraw button.
     */
    private void setbalance() {
        RestClient restClient = new RestClient(getActivity());
        restClient.getWalletAPI().getWalletBalance(userId, new Callback<WalletBalanceRoot>() {
            @Override
            public void success(WalletBalanceRoot walletBalanceRoot, Response response) {
                // The reply can arrive after the fragment has left its activity. Touching views or
                // resources then would fail, so the result is dropped.
                if (getActivity() == null || !(WalletWithDrawFragment.this.isAdded()))
                    return;
                if(walletBalanceRoot.getResult() && walletBalanceRoot.getData() != null) {
                    mBalance = Double.parseDouble(walletBalanceRoot.getData().getBalance());
                } else {
                    mBalance = 0;
                }
                showBalance();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (getActivity() == null || !(WalletWithDrawFragment.this.isAdded()))
                    return;
                mBalance = 0;
                BayramToastUtil.show(getActivity(), "تور ئۇلىنىشىدا مەسىلە بار!");
                showBalance();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Page 1 is requested here, once the view and userId exist.
        requestWithDrawInfo(mCurrentPage);
        super.onActivityCreated(savedInstanceState);
    }

    private void requestWithDrawInfo(int currentPage) {
        if (userId > 0) {
            // Only a first-page request swaps in the full-screen loading page. Later pages signal
            // progress through the adapter footer, so the visible list stays in place.
            if (currentPage == 1) {
                dismissErrorPage();
                dismissEmptyPage();
                showLoadingPage();
            }
            RestClient client = new RestClient(getActivity());
            client.getWalletWithDrawAPI().getWithDrawList(userId, currentPage, new WithDrawListCallback());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry button on the error page. It re-requests the page that failed.
            case R.id.btn_retry:
                dismissErrorPage();
                showLoadingPage();
                requestWithDrawInfo(mCurrentPage);
                break;
        }
    }

    /**
     * Same as the retry button, but it also hides the empty page, so it can be called from an
     * empty state.
     */
    public void onRetry() {
        dismissEmptyPage();
        dismissErrorPage();
        showLoadingPage();
        requestWithDrawInfo(mCurrentPage);
    }

    private class WithDrawListCallback implements Callback<WithDrawListRoot> {

        @Override
        public void success(WithDrawListRoot withDrawListRoot, Response response) {

            // Ignores replies that land after the fragment was detached, as in setbalance.
            if (getActivity() == null || !(WalletWithDrawFragment.this.isAdded()))
                return;

            try {
                if (withDrawListRoot.getResult()) {

                    // A non-empty page hides all state pages and hands the records to the adapter.
                    if (withDrawListRoot.getData().getData() != null && withDrawListRoot.getData().getData().size() > 0) {
                        dismissEmptyPage();
                        dismissErrorPage();
                        dismissLoadingPage();
                        mAdapter.setDatas(withDrawListRoot.getData().getData());
                        // The LOADING footer is added only once the adapter reports at least 10
                        // items. For example, a first page yielding 6 items gets no footer, while
                        // one yielding 10 gets a LOADING footer.
                        if (!mAdapter.hasFooter && mAdapter.getItemCount() >= 10) {
                            mAdapter.hasFooter = true;
                            mAdapter.footerType = WithDrawListAdapter.FooterType.LOADING;
                            mAdapter.notifyDataSetChanged();
                        } else if (mAdapter.hasFooter && mAdapter.footerType == WithDrawListAdapter.FooterType.ERROR) {
                            mAdapter.footerType = WithDrawListAdapter.FooterType.LOADING;
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page after records are already shown means the end of the list,
                        // so the footer becomes END. An empty first result shows the empty page
                        // instead.
                        if (mAdapter.getItemCount() > 0) {
                            dismissLoadingPage();
                            dismissErrorPage();
                            dismissEmptyPage();
                            mAdapter.hasFooter = true;
                            mAdapter.footerType = WithDrawListAdapter.FooterType.END;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            dismissLoadingPage();
                            dismissErrorPage();
                            showEmptyPage();
                        }
                    }
                } else {
                    // The server answered with a false result. The error page and an ERROR footer
                    // are shown, together with the server's message.
                    dismissLoadingPage();
                    dismissEmptyPage();
                    showErrorPage();
                    mAdapter.footerType = WithDrawListAdapter.FooterType.ERROR;
                    mAdapter.notifyDataSetChanged();
                    BayramToastUtil.show(getActivity(), withDrawListRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }
            } catch (NullPointerException e) {
                dismissLoadingPage();
                dismissEmptyPage();
                showErrorPage();
                BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.WARNING);
                mAdapter.footerType = WithDrawListAdapter.FooterType.END;
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void failure(RetrofitError error) {

            if (getActivity() == null || !(WalletWithDrawFragment.this.isAdded()))
                return;

            // With nothing listed yet, the whole screen becomes the error page with its retry
            // button. Otherwise the records stay and only the footer turns to ERROR.
            if (mAdapter.getItemCount() == 0) {
                dismissLoadingPage();
                dismissContent();
                showErrorPage();
            } else {
                mAdapter.footerType = WithDrawListAdapter.FooterType.ERROR;
                mAdapter.notifyDataSetChanged();
            }
            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil.show(getActivity(), R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    // An HTTP 401 finishes the host activity and opens LoginActivity. Any other
                    // status only shows a toast.
                    if (error.getResponse().getStatus() == 401) {
                        getActivity().finish();
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(loginIntent);
                    } else {
                        BayramToastUtil.show(getActivity(), R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    }
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(getActivity(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }

    /**
     * The base listener decides when to ask for more and with which page number. Storing that
     * number in mCurrentPage lets a retry repeat the same page.
     */
    private class WithDrawListScrollListener extends EndlessRecyclerOnScrollListener {

        public WithDrawListScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int currentPage) {
            mCurrentPage = currentPage;
            requestWithDrawInfo(mCurrentPage);
        }
    }
}
