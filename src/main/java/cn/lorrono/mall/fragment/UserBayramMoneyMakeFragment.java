/*
 * Shows the user's paged coin-earning records, fetched from getBayramCoingetlist, in a
 * RecyclerView that requests further pages while scrolling. The flow is the same as the consume
 * list: onCreateView wires everything and asks for page 1, onLoadMore and onRetry call setData,
 * and BayramMoneyListCallback moves the BayramMoneyMakeAdapter footer between LOADING, END and
 * ERROR. Unlike the consume list, a null in the reply also shows a data-error toast, and on
 * transport failure the footer is set to ERROR after the toast rather than before.
 */
package cn.lorrono.mall.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.BayramMoneyMakeAdapter;
import cn.lorrono.mall.listener.EndlessRecyclerOnScrollListener;
import cn.lorrono.mall.model.BayramMoneyMakeRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserBayramMoneyMakeFragment extends StateFragment {

    /**
     * Page last requested, starting at 1; onRetry re-sends this page.
     */
    private int mCurrentPage = 1;
    RecyclerView recyclerView;
    private BayramMoneyMakeAdapter mAdapter;
    /**
     * Requests are sent only while this is positive.
     */
    private int userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.fragment_user_bayram_money_make, container, false);
        // Read before setData runs below, which depends on it.
        userId = UserInfoUtil.getUserId(getActivity());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_bayram_money);
        mAdapter = new BayramMoneyMakeAdapter(UserBayramMoneyMakeFragment.this);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.setAdapter(mAdapter);
        // The listener class keeps the "Consume" name but feeds this earning list: onLoadMore
        // requests the page number it is given.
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
        // First page; the scroll listener and onRetry supply every later one.
        setData(mCurrentPage);
        return rootView;
    }

    /**
     * The argument, not the field, is the page sent; each call creates its own RestClient and
     * callback.
     */
    private void setData(int mCurrentPage) {
        if (userId > 0) {
            RestClient client = new RestClient(getActivity());
            client.getBayramMoneyAPI().getBayramCoingetlist(userId, mCurrentPage,
                    new BayramMoneyListCallback());
        }
    }

    /**
     * Repeats the request for mCurrentPage, the page most recently asked for.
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
            // Saved first so that onRetry can ask for this page again if the request fails.
            mCurrentPage = currentPage;
            setData(currentPage);
        }
    }

    private class BayramMoneyListCallback implements Callback<BayramMoneyMakeRoot> {

        @Override
        public void success(BayramMoneyMakeRoot bayramMoneyMakeRoot, Response response) {
            // Late replies after the fragment is detached are ignored, so getActivity() below is
            // never null when used.
            if (getActivity() == null || !(UserBayramMoneyMakeFragment.this.isAdded())) {
                return;
            }
           try{ if (bayramMoneyMakeRoot.getResult()) {
                // Rows go to the adapter only when the page has any; an empty page ends paging
                // with END.
                if (bayramMoneyMakeRoot.getData().getData().size() > 0) {
                    mAdapter.setData(bayramMoneyMakeRoot.getData().getData());
                    // The footer is added only when the adapter count reaches 6; for example, 8
                    // rows on page 1 add a LOADING footer, while 4 rows add none. An existing
                    // ERROR footer returns to LOADING after a successful page.
                    if (!mAdapter.hasFooter && mAdapter.getItemCount() >= 6) {
                        mAdapter.hasFooter = true;
                        mAdapter.footerType = BayramMoneyMakeAdapter.FooterType.LOADING;
                        mAdapter.notifyDataSetChanged();
                    } else if (mAdapter.hasFooter && mAdapter.footerType == BayramMoneyMakeAdapter.FooterType.ERROR) {
                        mAdapter.footerType = BayramMoneyMakeAdapter.FooterType.LOADING;
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mAdapter.footerType = BayramMoneyMakeAdapter.FooterType.END;
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // A false result shows the server's message and leaves the footer in ERROR.
                mAdapter.footerType = BayramMoneyMakeAdapter.FooterType.ERROR;
                mAdapter.notifyDataSetChanged();
                BayramToastUtil.show(getActivity(), bayramMoneyMakeRoot.getMessage(),
                        BayramToastUtil.MessageType.WARNING);
            }
           }catch (NullPointerException e) {
               // A null in the reply chain is reported as a server data error, and the footer
               // becomes END so no further loading row shows.
               BayramToastUtil.show(getActivity(),R.string.server_data_error ,
                               BayramToastUtil.MessageType.WARNING);
               mAdapter.footerType = BayramMoneyMakeAdapter.FooterType.END;
               mAdapter.notifyDataSetChanged();
           }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !(UserBayramMoneyMakeFragment.this.isAdded())) {
                return;
            }
            // The toast depends on the failure kind: no connection, unparseable body, HTTP error
            // status, or anything else.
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
                    // Status 401 is skipped silently; other HTTP statuses get the server-response
                    // error toast.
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
            // ERROR is set after the toast for every failure kind, including a silent 401.
            mAdapter.footerType = BayramMoneyMakeAdapter.FooterType.ERROR;
            mAdapter.notifyDataSetChanged();
        }
    }
}
