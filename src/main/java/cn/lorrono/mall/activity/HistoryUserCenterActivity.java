/*
 * Shows the products the logged-in user has viewed in a two-column grid, loading them page by page
 * from the history endpoint of the favorites API. onCreate sets up the grid, a span lookup and
 * spacing that give the footer row its own layout, an endless-scroll listener and a retry button,
 * then asks for page 1. HistoryListCallback handles each reply. It switches the empty, error and
 * loading state pages inherited from StateActivity and sets the adapter's footer to loading, end
 * or error. mCurrentPage keeps the last page requested so a retry asks for it again.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.HistoryListAdapter;
import cn.lorrono.mall.listener.EndlessRecyclerOnScrollListener;
import cn.lorrono.mall.model.FavoriteRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.UyTextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HistoryUserCenterActivity extends StateActivity {

    /**
     * Read by the span lookup, the item decoration and the callback through hasFooter and
     * getItemCount.
     */
    private HistoryListAdapter mAdapter;

    /**
     * Set once in onCreate; no request is sent unless it is positive.
     */
    private int userId;

    /**
     * Begins at 1 and follows onLoadMore; retry and onRetry reuse it.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history_user_center);

        userId = UserInfoUtil.getUserId(this);

        UyTextView actionBar = (UyTextView) findViewById(R.id.txt_actionbar);
        // Fixed title text for this screen.
        actionBar.setText("كۆرگەنلىرىم");

        RecyclerView listView = (RecyclerView) findViewById(R.id.list_history_fragment);

        mAdapter = new HistoryListAdapter(this);

        // Two spans per row: one span for each product, both spans for the footer.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

        gridLayoutManager.setSpanSizeLookup(new HistoryListSpanSizeLookUp());
        listView.addItemDecoration(new HistoryListItemDecoration());
        listView.setLayoutManager(gridLayoutManager);

        listView.setAdapter(mAdapter);

        // Endless scrolling reports each new page number to onLoadMore below.
        listView.addOnScrollListener(new HistoryListScrollListener(gridLayoutManager));

        View retyButton = findViewById(R.id.btn_retry);
        // Retry replaces the error page with the loading page, then repeats the last page
        // requested.
        retyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissErrorPage();
                showLoadingPage();
                requestHistoryProductInfo(mCurrentPage);
            }

        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Registers the state page views before the first request, which shows and hides them.
        initStatePages();

        //Request product info to fill list.
        requestHistoryProductInfo(mCurrentPage);
    }

    private void initStatePages() {
        setEmptyStatePage(R.id.empty_state_page);
        setErrorStatePage(R.id.error_state_Page);
        setLoadingStatePage(R.id.loading_state_Page);
    }

    /**
     * Has a View parameter so it can be used as a click handler, and acts as the back key.
     */
    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Sends an asynchronous request for one page of viewed products; HistoryListCallback handles
     * the reply.
     */
    private void requestHistoryProductInfo(int currentPage) {
        // If the user id isn't positive, nothing is sent and the state pages are left as they are.
        if (userId > 0) {
            // Only page 1 brings up the full loading page; later pages show their progress in the
            // footer row.
            if (currentPage == 1) {
                dismissErrorPage();
                dismissEmptyPage();
                showLoadingPage();
            }

            // A fresh client is made for each request.
            RestClient client = new RestClient(this);

            client.getFavoriteAPI().getHistory(userId, currentPage, new HistoryListCallback());
        }
    }


    //==================================================================================================================
    //                            Inner Classes
    //==================================================================================================================

    //设置ListView的每一项在GirdView中的宽度
    private class HistoryListSpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // Only the last position, and only while a footer exists, takes both columns; e.g.
            // with hasFooter true and 9 items, position 8 returns 2.
            return mAdapter.hasFooter && position == (mAdapter.getItemCount() - 1) ? 2 : 1;
        }
    }

    private class HistoryListItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            //if it is footer, margins is 0.
            if (mAdapter.hasFooter && parent.getChildLayoutPosition(view) == mAdapter.getItemCount() - 1) {
                // The footer row has no offsets.
                outRect.top = (int) DimenUtil.convertToPixelFromDip(HistoryUserCenterActivity.this, 0);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(HistoryUserCenterActivity.this, 0);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(HistoryUserCenterActivity.this, 0);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(HistoryUserCenterActivity.this, 0);
                return;
            }

            // even position is left side, odd position is the right side.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.top = (int) DimenUtil.convertToPixelFromDip(HistoryUserCenterActivity.this, 5);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(HistoryUserCenterActivity.this, 10);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(HistoryUserCenterActivity.this, 5);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(HistoryUserCenterActivity.this, 5);
            } else {
                outRect.top = (int) DimenUtil.convertToPixelFromDip(HistoryUserCenterActivity.this, 5);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(HistoryUserCenterActivity.this, 5);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(HistoryUserCenterActivity.this, 10);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(HistoryUserCenterActivity.this, 5);
            }
        }

    }


    private class HistoryListScrollListener extends EndlessRecyclerOnScrollListener {

        /**
         * Accepts the GridLayoutManager from onCreate, since it extends LinearLayoutManager.
         */
        public HistoryListScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override

        public void onLoadMore(int currentPage) {
            // The page is saved before the request so that retrying after a failure asks for the
            // same page.
            mCurrentPage = currentPage;
            requestHistoryProductInfo(currentPage);
        }

    }

    //products info request callback
    private class HistoryListCallback implements Callback<FavoriteRoot> {

        @Override
        public void success(FavoriteRoot favoriteRoot, Response response) {

            // If any step of favoriteRoot.getData().getData() is null, the exception is caught
            // below.
            try {
                //1.判断是否成功
                //2.判断返回内容是否为0
                if (favoriteRoot.getResult()) {

                    // A page with items hides every state page and hands its products to the
                    // adapter.
                    if (favoriteRoot.getData().getData().size() > 0) {

                        dismissEmptyPage();
                        dismissErrorPage();
                        dismissLoadingPage();

                        mAdapter.setProducts(favoriteRoot.getData().getData());

                        // The loading footer appears only once, when the count first reaches 6;
                        // e.g. a first page of 3 items never gets one, a page of 6 does.
                        if (!mAdapter.hasFooter && mAdapter.getItemCount() >= 6) {
                            mAdapter.hasFooter = true;
                            mAdapter.footerType = HistoryListAdapter.FooterType.LOADING;
                            mAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // An empty reply after earlier items marks the end of the list; with no
                        // items at all the empty page is shown.
                        if (mAdapter.getItemCount() > 0) {
                            dismissLoadingPage();
                            dismissErrorPage();
                            dismissEmptyPage();
                        } else {
                            dismissLoadingPage();
                            dismissErrorPage();
                            showEmptyPage();
                        }

                        // No further pages are expected, so the footer goes to its end state.
                        mAdapter.footerType = HistoryListAdapter.FooterType.END;
                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    // The server reported failure: the error page and an error footer are shown,
                    // and the server's message is toasted.
                    dismissLoadingPage();
                    dismissEmptyPage();
                    showErrorPage();

                    mAdapter.footerType = HistoryListAdapter.FooterType.ERROR;
                    mAdapter.notifyDataSetChanged();
                    BayramToastUtil.show(HistoryUserCenterActivity.this, favoriteRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }

            } catch (NullPointerException e) {
                // Unreadable reply data shows the error page but sets the footer to end, not
                // error.
                dismissLoadingPage();
                dismissEmptyPage();
                showErrorPage();

                BayramToastUtil.show(HistoryUserCenterActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.WARNING);

                mAdapter.footerType = HistoryListAdapter.FooterType.END;
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // All transport failures show the error page; the switch only chooses the message, or
            // the login screen for a 401.
            dismissLoadingPage();
            dismissEmptyPage();
            showErrorPage();

            switch (retrofitError.getKind()) {

                case NETWORK:
                    //Internet connection error
                    BayramToastUtil.show(HistoryUserCenterActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;

                case CONVERSION:
                    //data error
                    BayramToastUtil.show(HistoryUserCenterActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;

                case HTTP:
                    //response error
                    if (retrofitError.getResponse().getStatus() == 401) {
                        //unAuthorize error

                        HistoryUserCenterActivity.this.finish();

                        // finish() only marks this activity to close, so it can still launch the
                        // login screen here.
                        Intent loginIntent = new Intent(HistoryUserCenterActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    } else {
                        //other errors
                        BayramToastUtil.show(HistoryUserCenterActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    }
                    break;

                case UNEXPECTED:
                    // Any other failure gets a generic error message.
                    BayramToastUtil.show(HistoryUserCenterActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }

    /**
     * Repeats the last requested page without switching state pages itself; for page 1 the request
     * switches them.
     */
    public void onRetry() {
        requestHistoryProductInfo(mCurrentPage);
    }

}
