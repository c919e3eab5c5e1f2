/*
 * Shows a paged product list together with the signed-in user's balance, and switches among
 * loading, error, empty and content pages. onCreate sets up the state pages and the list, then
 * calls requestInfo. requestInfo asks for page mCurrentPage and, when a user id is stored, for the
 * balance. The two callbacks fill mAdapter and pick which page shows. The scroll listener moves
 * mCurrentPage forward and requests again, so mCurrentPage and the adapter's footer fields are
 * shared by all of these steps. The activity is registered on the event bus only between onResume
 * and onPause.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.BayramZoneListAdapter;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.listener.EndlessRecyclerOnScrollListener;
import cn.lorrono.mall.model.BayramZoneDataRoot;
import cn.lorrono.mall.model.UserBayramMoneyRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.utils.UserInfoUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class BayramZoneActivity extends StateActivity implements View.OnClickListener {

    private BayramZoneListAdapter mAdapter;
    /**
     * Page number sent with each product request. It starts at 1 and only the scroll listener
     * changes it, so a retry resends whichever page was asked for last.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_bayram_zone);
        setLoadingStatePage(R.id.loading_state_Page);
        setErrorStatePage(R.id.error_state_Page);
        setEmptyStatePage(R.id.empty_state_page);

        findViewById(R.id.btn_help_bayram_zone).setOnClickListener(this);
        findViewById(R.id.btn_retry).setOnClickListener(this);

        RecyclerView list = (RecyclerView) findViewById(R.id.list_bayram_zone);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(new BayramZoneListItemDecoration());
        mAdapter = new BayramZoneListAdapter(this);
        list.setAdapter(mAdapter);
        // The listener calls onLoadMore with the next page number, which feeds back into
        // requestInfo.
        list.addOnScrollListener(new BayramZoneScrollListener(layoutManager));

        requestInfo();
    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Sends two separate requests whose callbacks may arrive in either order. The loading page is
     * shown even when a later page is being fetched.
     */
    public void requestInfo() {
        showLoadingPage();
        RestClient client = new RestClient(this);
        client.getBayramZoneApi().getProductInfo(mCurrentPage, new BayramProductCallback());
        // A stored id of -1 means there is no user, so no balance request is made.
        if (UserInfoUtil.getUserId(this) != -1) {
            client.getBayramZoneApi().getUserBayramMoney(UserInfoUtil.getUserId(this), new UserBayramMoneyCallback());
        }
    }

    public void onRetry() {
        requestInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so bus events reach this activity only while
        // it is in the foreground.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_help_bayram_zone:
                Intent intent = new Intent(this, BayramZoneHelp.class);
                startActivity(intent);
                break;
            case R.id.btn_retry:
                // Hides the error page before loading starts again; requestInfo shows the loading
                // page a second time, which does no harm.
                dismissErrorPage();
                showLoadingPage();
                onRetry();
                break;
            default:
                break;
        }
    }


    private class BayramZoneListItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // When logged in, the first row gets no top gap and each later row gets 8dp. When
            // logged out, every row, including the first, gets 8dp. Left, right and bottom are 0
            // in both cases.
            if (UserInfoUtil.getUserLoginState(BayramZoneActivity.this)) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = (int) DimenUtil.convertToPixelFromDip(BayramZoneActivity.this, 0);
                } else {
                    outRect.top = (int) DimenUtil.convertToPixelFromDip(BayramZoneActivity.this, 8);
                }
                outRect.left = (int) DimenUtil.convertToPixelFromDip(BayramZoneActivity.this, 0);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(BayramZoneActivity.this, 0);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(BayramZoneActivity.this, 0);
            } else {
                outRect.top = (int) DimenUtil.convertToPixelFromDip(BayramZoneActivity.this, 8);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(BayramZoneActivity.this, 0);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(BayramZoneActivity.this, 0);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(BayramZoneActivity.this, 0);
            }
        }
    }

    private class BayramZoneScrollListener extends EndlessRecyclerOnScrollListener {

        public BayramZoneScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int currentPage) {
            mCurrentPage = currentPage;
            requestInfo();
        }
    }


    /**
     * Used only after a non-empty product page arrives, to hide the error and loading pages and
     * show the list.
     */
    private void refreshPageState() {
        dismissErrorPage();
        dismissLoadingPage();
        showContent();
    }

    private class UserBayramMoneyCallback implements retrofit.Callback<UserBayramMoneyRoot> {

        @Override
        public void success(UserBayramMoneyRoot userBayramMoneyRoot, Response response) {
            // The balance text is parsed as a float for the adapter. A null balance leaves the
            // adapter as it was, with no message.
            if (userBayramMoneyRoot.getResult()) {
                if (userBayramMoneyRoot.getData().getBalance() != null) {
                    mAdapter.setUserBayramMoney(Float.parseFloat(userBayramMoneyRoot.getData().getBalance()));
                }
            } else {
                BayramToastUtil.show(BayramZoneActivity.this, userBayramMoneyRoot.getMessage(), BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil.show(BayramZoneActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(BayramZoneActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    // A 401 response shows no toast; any other HTTP status shows the
                    // server-response error.
                    if (error.getResponse().getStatus() != 401) {
                        BayramToastUtil.show(BayramZoneActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    }
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(BayramZoneActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }

    private class BayramProductCallback implements retrofit.Callback<BayramZoneDataRoot> {

        @Override
        public void success(BayramZoneDataRoot bayramZoneDataRoot, Response response) {
            try {
                if (bayramZoneDataRoot.getResult()) {
                    // A non-empty page goes to the adapter and the content is shown. The loading
                    // footer is added only once, when the adapter first holds 5 or more items; for
                    // example, a first page of 3 items adds no footer.
                    if (bayramZoneDataRoot.getData().getData().size() > 0) {
                        mAdapter.setProducts(bayramZoneDataRoot.getData().getData());
                        refreshPageState();
                        if (!mAdapter.hasFooter && mAdapter.getItemCount() >= 5) {
                            mAdapter.hasFooter = true;
                            mAdapter.footerType = BayramZoneListAdapter.FooterType.LOADING;
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page with nothing listed yet shows the empty page. If items are
                        // already listed, the last position, the footer, switches to END.
                        dismissLoadingPage();
                        if (mAdapter.getItemCount() == 0) {
                            dismissErrorPage();
                            showEmptyPage();
                        } else {
                            mAdapter.footerType = BayramZoneListAdapter.FooterType.END;
                            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                        }
                    }
                } else {
                    // A false result shows the empty page and the server's message, whether or not
                    // items are already listed.
                    dismissLoadingPage();
                    dismissErrorPage();
                    showEmptyPage();
                    BayramToastUtil.show(BayramZoneActivity.this, bayramZoneDataRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }
            } catch (NullPointerException e) {
                dismissLoadingPage();
                if (mAdapter.getItemCount() == 0) {
                    dismissContent();
                    showErrorPage();
                }
                BayramToastUtil.show(BayramZoneActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            dismissLoadingPage();
            // Turns the footer into its ERROR form so that the items already loaded stay visible.
            if (mAdapter.hasFooter) {
                mAdapter.footerType = BayramZoneListAdapter.FooterType.ERROR;
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            }
            // The full error page is used only when there is nothing listed to keep on screen.
            if (mAdapter.getItemCount() == 0) {
                dismissContent();
                showErrorPage();
            }
            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil.show(BayramZoneActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(BayramZoneActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    BayramToastUtil.show(BayramZoneActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(BayramZoneActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }
}
